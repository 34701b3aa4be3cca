/*
 * Formats doubles as fixed-point text, three decimals by default; string input is parsed first,
 * and empty input stays empty.
 */
package de.miteno.pcmodul.model;

/**
 * Utility class for String to Output Conversion
 */
public class CellContent {
    public static String doubleToString( final Double input ){
        return doubleToString(input, 3 );
    }
    
        
    public static String doubleStringToString( final String input ){
        if( input.length() == 0 )
            return "";
        return doubleToString( Double.parseDouble(input) );
    }
    
    
    public static String doubleToString( final Double input, int dezimals ){
        // The pattern "%.3f" turns 2.5 into "2.500", using the default locale's decimal separator.
        return String.format("%." + dezimals + "f",input);
    }
}
