/*
 * Wraps org.json objects and arrays behind static helpers that take and return plain Object
 * handles, so callers never name JSONObject or JSONArray. Readers parse text with newJSONObject,
 * walk it with getObj, getArray, getArrayObj or getArrayInArray, and pull leaves out as strings.
 * Writers start from newObje or newArr, attach child objects, arrays and Variant values, and then
 * serialize with the export methods. Read helpers turn a null handle or a JSONException into null,
 * "", 0 or false, so lookups can be chained without checks. Each helper casts its handle, so
 * passing an array where an object is expected throws ClassCastException; that exception is not
 * caught.
 */
package com.garrodex.searchtopic.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json
{
    public static Object getObj( Object object, String name )
    {
        // A null handle, such as the null from a failed lookup one level up, yields null here. A
        // missing key or a non-object value raises JSONException, which also becomes null.
        JSONObject json = (JSONObject)object;
        if( json == null )
            return null;
        try
        {
            return json.getJSONObject( name );
        }
        catch( JSONException ex )
        {
            return null;
        }
    }
    
    /**
     * Malformed text gives null instead of an exception, so callers must test the result before
     * walking it.
     */
    public static Object newJSONObject( String data )
    {
        try
        {
            return new JSONObject( data );
        }
        catch( JSONException ex )
        {
            return null;
        }
    }
    
    /**
     * Missing keys and null handles both give "", so a stored empty string cannot be told apart
     * from an absent key.
     */
    public static String getString( Object object, String name )
    {
        JSONObject json = (JSONObject)object;
        if( json == null )
            return "";
        try
        {
            return json.getString( name );
        }
        catch( JSONException ex )
        {
            return "";
        }
    }
    
    public static int getObjLength( Object object )
    {
        // Counts the keys of the object; a null handle counts as empty.
        JSONObject json = (JSONObject)object;
        if( json == null )
            return 0;
        return json.length();
    }
    
    public static boolean objIsExist( Object object, String name )
    {
        JSONObject json = (JSONObject)object;
        if( json == null )
            return false;
        return json.has( name );
    }
    
    public static Object getArray( Object object, String name )
    {
        JSONObject json = (JSONObject)object;
        if( json == null )
            return null;
        try
        {
            return json.getJSONArray( name );
        }
        catch( JSONException ex )
        {
            return null;
        }
    }

    public static int getArrayLength( Object object )
    {
        // Expects a JSONArray handle, such as one from getArray; null counts as length 0.
        JSONArray json = (JSONArray)object;
        if( json == null )
            return 0;
        return json.length();
    }
    
    public static String getArrayString( Object object, int index )
    {
        // An index past the end, such as 3 in a two-element array, raises JSONException and
        // returns "".
        JSONArray json = (JSONArray)object;
        if( json == null )
            return "";
        try
        {
            return json.getString( index );
        }
        catch( JSONException ex )
        {
            return "";
        }
    }
    
    public static Object getArrayObj( Object object, int index )
    {
        JSONArray json = (JSONArray)object;
        if( json == null )
            return null;
        try
        {
            return json.getJSONObject( index );
        }
        catch( JSONException ex )
        {
            return null;
        }
    }
    
    public static Object getArrayInArray( Object object, int index )
    {
        // For nested arrays such as [[1,2],[3]], index 0 yields the inner handle [1,2].
        JSONArray json = (JSONArray)object;
        if( json == null )
            return null;
        try
        {
            return json.getJSONArray( index );
        }
        catch( JSONException ex )
        {
            return null;
        }
    }
    
    
    // 新建JSON对象
    public static Object newObje()
    {
        return new JSONObject();
    }
    
    // 新建JSON数组
    public static Object newArr()
    {
        return new JSONArray();
    }
    
    /**
     * Stores the child object under name and replaces any value already there. A JSONException
     * from put is dropped, which leaves the parent unchanged.
     */
    public static void addObj( Object objectParent, String name, Object objectSon )
    {
        try
        {
            ((JSONObject)objectParent).put( name , (JSONObject)objectSon );
        }
        catch( JSONException ex )
        {
        }
    }
    
    public static void addArr( Object object, String name, Object array )
    {
        try
        {
            ((JSONObject)object).put( name, (JSONArray)array );
        }
        catch( JSONException ex )
        {
        }
    }
    
    /**
     * Picks the Variant getter by type code: code 8 goes through getString, 2 through getByte, 4
     * through getInteger, 3 through getShort, 5 through getLong, 6 through getSingle, 7 through
     * getDouble and 1 through getBoolean. Any other code adds nothing. A NaN or infinite number
     * makes put throw JSONException, which is swallowed, so the key is simply not set.
     */
    public static void addMember( Object object, String name, Variant value )
    {
        try
        {
            JSONObject json = (JSONObject)object;
            int typi = value.getType();
            if( typi == 8 )
                json.put( name, value.getString() );
            else if( typi == 2 )
                json.put( name, value.getByte() );
            else if( typi == 4 )
                json.put( name, value.getInteger() );
            else if( typi == 3 )
                json.put( name, value.getShort() );
            else if( typi == 5 )
                json.put( name, value.getLong() );
            else if( typi == 6 )
                json.put( name, value.getSingle() );
            else if( typi == 7 )
                json.put( name, value.getDouble() );
            else if( typi == 1 )
                json.put( name, value.getBoolean() );
        }
        catch( JSONException ex )
        {
        }
    }
    
    /**
     * Appends at the end of the array, so call order becomes element order.
     */
    public static void addArrInObj( Object array, Object objectSon )
    {
        ((JSONArray)array).put( (JSONObject)objectSon );
    }
    
    public static void addArrInArr( Object array, Object array2son )
    {
        ((JSONArray)array).put( (JSONArray)array2son );
    }
    
    /**
     * Uses the same type-code dispatch as addMember, but appends to the end of the array instead
     * of storing under a key.
     */
    public static void addArrInMember( Object array, Variant value )
    {
        try
        {
            JSONArray json = (JSONArray)array;
            int typi = value.getType();
            if( typi == 8 )
                json.put( value.getString() );
            else if( typi == 2 )
                json.put( value.getByte() );
            else if( typi == 4 )
                json.put( value.getInteger() );
            else if( typi == 3 )
                json.put( value.getShort() );
            else if( typi == 5 )
                json.put( value.getLong() );
            else if( typi == 6 )
                json.put( value.getSingle() );
            else if( typi == 7 )
                json.put( value.getDouble() );
            else if( typi == 1 )
                json.put( value.getBoolean() );
        }
        catch( JSONException ex )
        {
        }
    }
    

    /**
     * Produces compact JSON text; a null handle exports as "".
     */
    public static String exportJsonObj( Object json_obj )
    {
        JSONObject jsonObj = (JSONObject)json_obj;
        if( jsonObj == null )
            return "";
        return jsonObj.toString();
    }
    
    public static String exportJsonArray( Object json_array )
    {
        JSONArray jsonArray = (JSONArray)json_array;
        if( jsonArray == null )
            return "";
        return jsonArray.toString();
    }
}
