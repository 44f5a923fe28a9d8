/*
 * Converts an object graph into a flat HashMap of string keys and rebuilds it again by reflection.
 * save stores the root's toString() under "this". It then walks every non-final field: plain
 * values are stored as they are, while Serializable children, single or in arrays, are stored as
 * their toString() with their own entries keyed by that text. load reverses this, creating each
 * referenced object from its saved class name and reusing objects already built.
 */
package com.lemon.project_toolkit.data_model.transfer2;

import com.lemon.lang.BaseObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 基类.
 */
public class Serializable extends BaseObject
{
	public Serializable()
	{
	}

	public HashMap save()
	{
        HashMap map = new HashMap();
        // For example, a field sName of the root is saved under "this.sName".
        map.put( "this", toString() );
		return save( map, "this" );
	}

	public HashMap save( HashMap map, String sKeyPre )
	{
        // load uses this class entry to instantiate the object, so distinct objects in one graph
        // need distinct toString() texts.
        map.put( toString() + ".class", getClass().getName() );
		Field[] aFields = getAllFields();
		for( int nNo = 0; nNo < aFields.length; nNo++ )
		{
			try
			{
				// Final fields, such as constants, are neither saved nor loaded.
				if( Modifier.isFinal( aFields[nNo].getModifiers() ) )
				{
					continue;
				}

				if( aFields[nNo].getType().isArray() )
				{
					if( isSerializable( aFields[nNo].getType().getComponentType() ) )
					{
                        Serializable[] aFieldValue = (Serializable[])( getFieldValue( aFields[nNo], this ) );
                        if( aFieldValue == null )
                        {
                            map.put( sKeyPre + "." + aFields[nNo].getName(), "null" );
                        }
                        else
                        {
                            map.put( sKeyPre + "." + aFields[nNo].getName(), aFieldValue.toString() );
                            // For example, a two-element array field tables under prefix "this"
                            // gives "this.tables", then "this.tables.length" = "2",
                            // "this.tables.class" with the element type, and "this.tables.0" and
                            // "this.tables.1" holding each element's key or "null".
                            map.put( sKeyPre + "." + aFields[nNo].getName()+ ".length",
                                     "" + aFieldValue.length  );
                            map.put( sKeyPre + "." + aFields[nNo].getName() + ".class",
                                     aFields[nNo].getType().getComponentType().getName() );
                            for( int i = 0; i < aFieldValue.length; i++ )
                            {
                                saveSerializableField( aFieldValue[i],
                                    sKeyPre + "." + aFields[nNo].getName() + "." + i, map );
                            }
                        }
					}
					else
					{
                        // Arrays whose elements are not Serializable are put in the map as the
                        // array object itself.
                        map.put( sKeyPre + "." + aFields[nNo].getName(),
                            getFieldValue( aFields[nNo], this ) );
					}
				}
				else if( isSerializable( aFields[nNo].getType() ) )
				{
	            	Serializable serFieldValue = (Serializable)( getFieldValue( aFields[nNo], this ) );
                    saveSerializableField( serFieldValue,
                        sKeyPre + "." + aFields[nNo].getName(), map );
				}
				else
				{
                    map.put( sKeyPre + "." + aFields[nNo].getName(), getFieldValue( aFields[nNo], this ) );
				}
			}
			catch( Exception e )
			{
				// A failing field is only printed, and the remaining fields are still saved.
				e.printStackTrace( );
			}
		}

		return map;
	}

	/**
	 * Records the reference for one Serializable value under sKey. It saves the value's own fields
	 * only when no class entry for its key exists yet.
	 */
	private void saveSerializableField( Serializable serFieldValue, String sKey, HashMap map )
	{
        if( serFieldValue == null )
            map.put( sKey, "null" );
        else
        {
            map.put( sKey, serFieldValue.toString() );
            // objects already written are referenced only, to avoid endless recursion
            String sClassCheck = (String)( map.get( serFieldValue.toString() + ".class" ) );
                if( sClassCheck == null )
                {
                    map.put( serFieldValue.toString() + ".class", serFieldValue.getClass().getName() );
                    serFieldValue.save( map, serFieldValue.toString() );
                }
        }
	}

	public boolean load( HashMap map )
	{
		// Tracks the objects built during this load by their key, so shared references resolve to
		// one instance.
		HashMap oObjectsLoaded = new HashMap();
		return load( map, "this", oObjectsLoaded );
	}

	public boolean load( HashMap map, String sKeyPre, HashMap oObjectsLoaded )
	{
		if( map == null )
		{
			return false;
		}

		try
		{
			// This object is registered before its fields are read, so a child that refers back to
			// it finds it instead of building a new one.
			oObjectsLoaded.put( sKeyPre, this );
			// This is the saved root's toString(). A reference equal to it means the root, which
			// is registered under "this" rather than under that text.
			String sThis = (String)( map.get( "this" ) );

			Field[] aFields = getAllFields();
			for( int nNo = 0; nNo < aFields.length; nNo++ )
			{
				if( Modifier.isFinal( aFields[nNo].getModifiers() ) )
				{
					continue;
				}

				if( aFields[nNo].getType().isArray() )
				{
					if( isSerializable( aFields[nNo].getType().getComponentType() ) )
					{
                        String sFieldValue = (String)( map.get( sKeyPre + "." + aFields[nNo].getName() ) );
                        // A missing key makes this call throw; the exception is caught below and
                        // the whole load returns false.
                        if( sFieldValue.equals( "null" ) )
                            setFieldValue( aFields[nNo], this, null );
                        else
                        {
                            // The length entry sizes a new array of the declared element type.
                            // Each slot is then filled from its ".i" entry.
                            int nLength = Integer.parseInt( (String)(map.get( sKeyPre + "." + aFields[nNo].getName() + ".length" )) );

                        	Serializable[] aFieldValue = (Serializable[])( Array.newInstance( aFields[nNo].getType().getComponentType(), nLength ) );
                        	for( int i = 0; i < aFieldValue.length; i++ )
                            {
                                sFieldValue = (String)( map.get( sKeyPre + "." + aFields[nNo].getName() + "." + i ) );
                                if( sFieldValue.equals( "null" ) )
                                    aFieldValue[i] = null;
                                else
                                {
                            	    // The element's class comes from its ".class" entry and must
                            	    // have an accessible no-argument constructor. Its fields are
                            	    // then loaded under its own key.
                            	    aFieldValue[i] = (Serializable)( Class.forName( (String)(map.get( sFieldValue + ".class" )) ).newInstance( ) );
                                    aFieldValue[i].load( map, sFieldValue, oObjectsLoaded );
                                }
                            }

                            setFieldValue( aFields[nNo], this, aFieldValue );
                        }
					}
					else
					{
                        setFieldValue( aFields[nNo], this,
                            map.get( sKeyPre + "." + aFields[nNo].getName() ) );
					}
				}
				else if( isSerializable( aFields[nNo].getType() ) )
				{
                    String sFieldValue = (String)( map.get( sKeyPre + "." + aFields[nNo].getName() ) );
                    if( sFieldValue.equals( "null" ) )
                        setFieldValue( aFields[nNo], this, null );
                    else
                    {
                        Object oValue = oObjectsLoaded.get( sFieldValue );
                        // the root object is registered under "this"
                        if( sFieldValue.equals( sThis ) )
                            oValue = oObjectsLoaded.get( "this" );
                        if( oValue != null )
                            setFieldValue( aFields[nNo], this, oValue );
                        else
                        {
    	            	    // For an object not yet built, the saved class is instantiated and
    	            	    // loaded under its key, which also registers it in oObjectsLoaded.
    	            	    Serializable serFieldValue = (Serializable)( Class.forName( (String)(map.get( sFieldValue + ".class" )) ).newInstance( ) );
                        	serFieldValue.load( map, sFieldValue, oObjectsLoaded );
                            setFieldValue( aFields[nNo], this, serFieldValue );
                        }
                    }
				}
				else
				{
                    // Stored values are assigned unchanged, so their type must fit the field or
                    // the setter.
                    setFieldValue( aFields[nNo], this,
                        map.get( sKeyPre + "." + aFields[nNo].getName() ) );
				}
            }

			return true;
		}
		catch( Exception e )
		{
			// Any failure stops the load, and fields assigned before it keep their new values.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Walks the superclass chain comparing class names. The result is true for this class and its
	 * subclasses, and false for primitives and interfaces, whose chain ends at null.
	 */
	public static boolean isSerializable( Class cls )
	{
		while( cls != null )
		{
			if( cls.getName( ).equals( "com.lemon.project_toolkit.data_model.transfer2.Serializable" ) )
				return true;
			cls = cls.getSuperclass( );
		}

		return false;
	}

	/**
	 * Collects fields declared on the runtime class and on every superclass, one per name,
	 * including private and static ones. Their order follows the HashMap, so it is not fixed.
	 */
	private Field[] getAllFields()
	{
		Field[] aRet = null;

		HashMap map = new HashMap();
		Class cls = getClass();
		while( cls != null )
		{
			Field[] aFields = cls.getDeclaredFields();

			// fields of subclasses hide those of superclasses with the same name
			for( int j = 0; j < aFields.length; j ++ )
			{
				Object field = map.get( aFields[j].getName() );
				if( field == null )
					map.put( aFields[j].getName(), aFields[j] );
			}

			cls = cls.getSuperclass( );
		}

		aRet = new Field[map.values().size()];
		map.values().toArray( aRet );

		return aRet;
	}

	/**
	 * Reads a field directly when reflection allows it, otherwise through a public getter found by
	 * name. Returns null when no such getter exists.
	 */
	private Object getFieldValue( Field field, Object object ) throws IllegalAccessException, InvocationTargetException
	{
		String sMethodName = "";

		if( Modifier.isPublic( field.getModifiers() ) )
		{
			return field.get( object );
		}
		else if( Modifier.isProtected( field.getModifiers() ) && field.getDeclaringClass().getName().startsWith( "com.lemon.project_toolkit.data_model.transfer2." ) )
		{
			return field.get( object );
		}

		// getter name: "get" plus the field name from its first upper-case letter
		for( int i = 0; i < field.getName().length(); i ++ )
		{
			if( field.getName().charAt( i ) >= 'A' && field.getName().charAt( i ) <= 'Z' )
			{
				// For example, sColumnName gives getColumnName and bId gives getId.
				sMethodName = "get" + field.getName().substring( i );
				break;
			}
		}
		if( sMethodName.length() == 0 )
		{
			// A name with no capital letter is capitalised and the rest lower-cased, so tables
			// gives getTables.
			sMethodName = "get" + field.getName().substring( 0, 1 ).toUpperCase() + (( field.getName().length() > 1 ) ? field.getName().substring( 1 ).toLowerCase() : "");
		}

		Method[] aM = object.getClass().getMethods();
		for( int i = 0; i < aM.length; i++ )
		{
			if( aM[i].getName().equals( sMethodName ) )
			{
				return aM[i].invoke( object, null );
			}
		}

		return null;
	}

	/**
	 * Writes a field as getFieldValue reads it. The setter name follows the same rule, so
	 * sSeqTable gives setSeqTable.
	 */
	private void setFieldValue( Field field, Object object, Object value ) throws IllegalAccessException, InvocationTargetException
	{
		String sMethodName = "";

		if( Modifier.isPublic( field.getModifiers() ) )
		{
			field.set( object, value );
		}

		if( Modifier.isProtected( field.getModifiers() ) && field.getDeclaringClass().getName().startsWith( "com.lemon.project_toolkit.data_model.transfer2." ) )
		{
			field.set( object, value );
		}

		// setter name: "set" plus the field name from its first upper-case letter
		for( int i = 0; i < field.getName().length(); i ++ )
		{
			if( field.getName().charAt( i ) >= 'A' && field.getName().charAt( i ) <= 'Z' )
			{
				sMethodName = "set" + field.getName().substring( i );
				break;
			}
		}

		if( sMethodName.length() == 0 )
		{
			sMethodName = "set" + field.getName().substring( 0, 1 ).toUpperCase() + (( field.getName().length() > 1 ) ? field.getName().substring( 1 ).toLowerCase() : "");
		}

		Method[] aM = object.getClass().getMethods();
		for( int i = 0; i < aM.length; i++ )
		{
			// Every public one-argument method with that name is invoked, so overloaded setters
			// all receive the value.
			if( aM[i].getName().equals( sMethodName ) && aM[i].getParameterTypes().length == 1 )
			{
				aM[i].invoke( object, new Object[]{ value } );
			}
		}
	}
}
