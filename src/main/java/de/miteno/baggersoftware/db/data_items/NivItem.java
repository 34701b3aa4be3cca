/*
 * Stores one reading with its type code and remark, written and read as a binary record of an int
 * type code, a double reading and a UTF string, in that order; writeTo and readFrom must keep that
 * order in step. mDBID is not part of the record, so an item read from a stream keeps the int
 * default 0, while the no-argument constructor sets -1.
 */
package de.miteno.baggersoftware.db.data_items;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NivItem extends DataItem {
    public enum Types {
        N(0),
        R(1),
        Z(2),
        V(3),
        H(4),
        d(5);

        private int _value;
        Types(int v) {
            _value = v;
        }

        /**
         * Maps a stored code back to its constant; any code outside 0 to 5 becomes R, so an
         * unknown code does not fail.
         */
        public static Types formInt(int i){
            switch (i) {
                case 0 :
                    return N;
                case 1 :
                    return R;
                case 2 :
                    return Z;
                case 3 :
                    return V;
                case 4 :
                    return H;
                case 5 :
                    return d;
                default :
                    return R;
            }
        }

        public int value() {
            return _value;
        }
    }

    public double mReading;
    public String mBem;
    public Types mType;
    public int mDBID;

    /**
     * Consumes exactly one record from the stream.
     */
    public NivItem(DataInputStream dis) throws IOException {
        readFrom(dis);
    }

    public NivItem() {
        mType = Types.N;
        mBem = "";
        mDBID = -1;
    }

    public void writeTo(DataOutputStream dos) throws IOException {
        dos.writeInt(mType._value);
        dos.writeDouble(mReading);
        dos.writeUTF(mBem);
    }

    public void readFrom(DataInputStream dis) throws IOException {
        mType = Types.formInt(dis.readInt());
        mReading = dis.readDouble();
        mBem = dis.readUTF();
    }

    public Types type() {
        return mType;
    }
}
