/*
 * Keeps every loaded image in a Vector of sheets, where each sheet is a Vector of frames, and
 * stores single values in RMS record stores named after their key. Sheet 0 is created on first use
 * and holds standalone images. loadImage and addImage return a frame index in sheet 0, while
 * loadFrames appends a whole new sheet and returns its sheet index. Each saved value lives in its
 * own store as one record: the key in UTF, then the value. The load methods scan that store for
 * the key and return -1 or null when it is absent or reading fails.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ResourceStore
{
	private static Vector images;
	
	//----------------------------------------------------------------------------
	public static int loadImage( String imagePath )
	{
		if( images == null )
		{
			images = new Vector();
			images.addElement( new Vector() );
		}
	
		try
		{
			Vector imagesVector = ( Vector )images.elementAt( 0 );
			imagesVector.addElement( Image.createImage( imagePath ) );
			return ( imagesVector.size() - 1 );
		}
		catch( Exception e ){}
		
		// -1 means the image could not be created, for example when the path does not exist.
		return -1;
	}
	
	public static int addImage( int sheetIndex, Image img )
	{
		
		if( images == null )
		{
			images = new Vector();
			images.addElement( new Vector() );
		}
	
		try
		{
			Vector imagesVector = ( Vector )images.elementAt( sheetIndex );
			imagesVector.addElement( img );
			return ( imagesVector.size() - 1 );
		}
		catch( Exception e ){}
		
		return -1;
	}
	
	//----------------------------------------------------------------------------
	public static Image getImage( int sheetIndex, int frameIndex )
	{
		try
		{
			// An out-of-range index gives null instead of an exception, and so does a slot cleared
			// by removeImage.
			return ( Image )( ( Vector )( images.elementAt( sheetIndex ) ) ).elementAt( frameIndex );
		}
		catch( Exception e ){}
		
		return null;
	}

	//----------------------------------------------------------------------------
	public static int loadFrames( String framePath )
	{
		Vector framesVec = null;
		
		if( images == null )
		{
			images = new Vector();
			images.addElement( new Vector() );
		}
		
		// Frames are read as path/0.png, path/1.png and so on until one fails or 100 are read;
		// with files 0 to 3 present, the sheet gets 4 frames.
		int len = 100,i;
		try
		{
			framesVec = new Vector();
			
			// Loads frames until one is missing
			for( i = 0; i < len; i++ )
				framesVec.addElement( Image.createImage( framePath + "/" +i + ".png" ) );
			
			images.addElement( framesVec );
			
			return ( images.size() - 1 );
		}
		catch( Exception e ){}

		// The partly filled sheet is still appended, so a sheet index is returned whether or not a
		// frame was missing.
		images.addElement( framesVec );
			
		return ( images.size() - 1 );
	}

	//----------------------------------------------------------------------------
	public static void removeImage( int sheetIndex, int frameIndex )
	{
		// The slot is set to null rather than removed, so the indices of later images stay valid.
		Vector imagesVector = ( Vector )images.elementAt( sheetIndex );
		imagesVector.setElementAt( null, frameIndex );
		imagesVector.trimToSize();
		
		System.gc();
	}

	//----------------------------------------------------------------------------
	public static boolean saveInt( String storeName, int value )
	{
		// Deleting first makes the new record the only one in the store.
		deleteStore( storeName );
		RecordStore registro = null;
		try
		{
			// Abrir nuevo registro O CREARLO
			registro = RecordStore.openRecordStore( storeName, true );
			ByteArrayOutputStream bRegistros = new ByteArrayOutputStream();
	            	DataOutputStream dRegistros = new DataOutputStream( bRegistros );
			// The record holds the key in UTF and then the value; loadInt reads them back in this
			// order.
			dRegistros.writeUTF( storeName );
			dRegistros.writeInt( value );
			dRegistros.flush();
			// Grabar el registro
			byte[] datos = bRegistros.toByteArray();
			registro.addRecord( datos, 0, datos.length );
			//Cerrar y liberar recursos
			bRegistros.close();
			dRegistros.close();
			registro.closeRecordStore();
			return true;
		}
		catch(Exception e) 
		{
			System.out.println( "Error registros " + e );
			// Closed here too, or the open store could not be deleted by the next save.
			try{ if( registro != null ) registro.closeRecordStore(); }catch( Exception ce ){}
		  	return false;
		} 	
	}
	
	//----------------------------------------------------------------------------
	public static boolean saveString( String storeName, String value )
	{
		deleteStore( storeName );
		RecordStore registro = null;
		try
		{
			// Abrir nuevo registro O CREARLO
			registro = RecordStore.openRecordStore( storeName, true );
			ByteArrayOutputStream bRegistros = new ByteArrayOutputStream();
	            	DataOutputStream dRegistros = new DataOutputStream( bRegistros );
			dRegistros.writeUTF( storeName );
			dRegistros.writeUTF( value );
			dRegistros.flush();
			// Grabar el registro
			byte[] datos = bRegistros.toByteArray();
			registro.addRecord( datos, 0, datos.length );
			//Cerrar y liberar recursos
			bRegistros.close();
			dRegistros.close();
			registro.closeRecordStore();
			return true;
		}
		catch( Exception e ) 
		{
			System.out.println( "Error registros " + e );
			// Closed here too, or the open store could not be deleted by the next save.
			try{ if( registro != null ) registro.closeRecordStore(); }catch( Exception ce ){}
		  	return false;
		} 	
	}
	
	//----------------------------------------------------------------------------
	public static int loadInt( String storeName )
	{
		int num_registros, value=-1;
		// A record longer than 75 bytes cannot be copied into this buffer, and the exception that
		// follows makes the method return -1.
		byte[] datos = new byte[ 75 ];
		
		try 
		{
			// With create set to true, a key that was never saved opens as an empty store, so the
			// loop does not run and -1 is returned.
			RecordStore registro = RecordStore.openRecordStore( storeName , true );
			// The stream wraps the buffer once. Each getRecord overwrites the buffer, and reset
			// rewinds the stream to its start for the next record.
			ByteArrayInputStream brecords = new ByteArrayInputStream( datos );
			DataInputStream bdata = new DataInputStream( brecords );
			// Obtener registros
			num_registros = registro.getNumRecords();
			
			for( int i = 1; i <= num_registros; i++)
			{
				registro.getRecord(i, datos, 0);
				String key = bdata.readUTF();
				int storedValue = bdata.readInt();
				if( key.compareTo( storeName ) == 0 )
				{
					value = storedValue;
					// Pushing i past the count ends the loop at the first match.
					i = num_registros + 1;
				}
				brecords.reset();
		        }
		        
		        brecords.close();
			bdata.close();
			registro.closeRecordStore();
		}
		catch( Exception e)
		{
			System.out.println( "Error al leer los registros " + e );
			return -1;
		}
		
		datos = null;
		
		return value;
	}
	
	//----------------------------------------------------------------------------
	public static String loadString( String storeName )
	{
		int num_registros;
		String value = null;
		// The key's UTF and the value's UTF, each with 2 length bytes, must fit in 75 bytes. For
		// example, the 12-character key mejorJugador takes 14 bytes, leaving 59 bytes for the
		// name.
		byte[] datos = new byte[ 75 ];

		try 
		{
			RecordStore registros = RecordStore.openRecordStore( storeName , true );
			ByteArrayInputStream brecords = new ByteArrayInputStream( datos );
			DataInputStream bdata = new DataInputStream( brecords );
			// Obtener registros
			num_registros = registros.getNumRecords();
			
			for( int i = 1; i <= num_registros; i++)
			{
				registros.getRecord(i, datos, 0);
				String key = bdata.readUTF();
				String storedValue = bdata.readUTF();
				if( key.compareTo( storeName ) == 0)
				{
					value = storedValue;
					i = num_registros + 1;
				}
				brecords.reset();
		        }
		        
		        brecords.close();
			bdata.close();
			registros.closeRecordStore();
		}
		catch( Exception e)
		{
			System.out.println( "Error al leer los registros " + e );
			return null;
		}
		
		datos = null;
		return value;
	}
	
	//----------------------------------------------------------------------------
	public static boolean deleteStore( String storeName )
	{
		try
		{
			// Returns false when the store does not exist or cannot be deleted, for example
			// because it is still open.
			RecordStore.deleteRecordStore( storeName );
			return true;
		}catch(RecordStoreException rse){ return false;}
	}
}
