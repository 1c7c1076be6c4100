package com.zenrivio.avscanner.task;

import com.zenrivio.avscanner.scan.AvsScan;

/**
 * a AvsScanTaskNote holds a scan object and the content to be scanned. <p>
 */
public class AvsScanTaskNote
{	
  public enum ContentType
  {
	APPLICATION("application"),
	FILE("file"),
    DATA("data");
	public final String typeString;
	
	private ContentType(final String s)
	{
	  typeString = s;
	}
	
	public String getTypeString()
	{
	  return typeString;
	}
    
    /**
     * Returns all possible types of content types.
     *
     * @return The enum array.
     */
    public static ContentType []all() {
      // Returns a new array on each call.
      return new ContentType[] { APPLICATION, FILE, DATA };
    }
  };
  
  /**
   * Fields are public and mutable, so the getters reflect any direct assignment.
   */
  public AvsScan scan;
  public ContentType contentType;
  public byte[] data = null;
  public String packageName = "";
  public String path = "";
  public boolean localScan;
  
  /**
   * Constructor
	 **/
  public AvsScanTaskNote(final AvsScan s, final ContentType t, final String pn, final String p, final boolean local)
  {
	scan = s;
	contentType = t;
	packageName = pn;
	path = p;
	localScan = local;
  }
  /**
   * Constructor
	 **/
  public AvsScanTaskNote(final AvsScan s, final ContentType t, final byte[] d, final boolean local)
  {
	scan = s;
	contentType = t;
	data = d;
	localScan = local;
  }
  
  /**
   * get AvsScan object
	 **/  
  public AvsScan getAvsScan()
  {
	return scan;
  }
  
  /**
   * get Contet type
	 **/    
  public ContentType getContentType()
  {
	return contentType;
  }
	
  /**
   * get data
	 **/	
  public byte[] getData()
  {
	// Returns the stored array itself, so changes made through it are seen by this note.
	return data;
  }
	
  /**
   * get boolean if it is local scan
	 **/	
  public boolean getIsLocalScan()
  {
	return localScan;
  }
	
  /**
   * get package name
	 **/	
  public String getPackageName()
  {
	return packageName;
  }
  
  /**
   * get full path
	 **/		
  public String getPath()
  {
	return path;
  }
   /**
   * set full path
	 **/		
  public void setPath(final String p)
  {
	path = p;
  }
}
