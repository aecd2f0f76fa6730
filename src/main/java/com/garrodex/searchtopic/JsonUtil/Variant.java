/*
 * Pairs one boxed value with the int type code chosen by whichever public constructor built it;
 * callers read getType and then call the matching getter.
 */
package com.garrodex.searchtopic.JsonUtil;

/**
 * One value with its type code, as Json.addMember and Json.addArrInMember read it: 1 boolean,
 * 2 byte, 3 short, 4 int, 5 long, 6 float, 7 double, 8 String.
 */
public class Variant
{
    private final int type;
    private final Object value;

    /**
     * Private, so the type code can only come from a typed constructor and always matches the
     * boxed class of value.
     */
    private Variant( int type, Object value )
    {
        this.type = type;
        this.value = value;
    }

    public Variant( boolean value ) { this( 1, value ); }
    public Variant( byte value ) { this( 2, value ); }
    public Variant( short value ) { this( 3, value ); }
    public Variant( int value ) { this( 4, value ); }
    public Variant( long value ) { this( 5, value ); }
    public Variant( float value ) { this( 6, value ); }
    public Variant( double value ) { this( 7, value ); }
    /**
     * A null String still gets type 8, and getString then returns null.
     */
    public Variant( String value ) { this( 8, value ); }

    public int getType() { return type; }
    /**
     * Each getter casts without checking getType; getInteger on a Variant built from a long throws
     * ClassCastException.
     */
    public boolean getBoolean() { return (Boolean)value; }
    public byte getByte() { return (Byte)value; }
    public short getShort() { return (Short)value; }
    public int getInteger() { return (Integer)value; }
    public long getLong() { return (Long)value; }
    public float getSingle() { return (Float)value; }
    public double getDouble() { return (Double)value; }
    public String getString() { return (String)value; }
}
