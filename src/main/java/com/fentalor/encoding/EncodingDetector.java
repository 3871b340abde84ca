package com.fentalor.encoding;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

public class EncodingDetector {
	/**
	 * Returns detector.getDetectedCharset()'s result, which may be null. It returns "" if opening or
	 * reading the file throws.
	 */
	public static String detectEncoding(String filePath)
	{
		  //FileInputStream으로 파일을 읽어 인코딩을 감지
	    String encoding = "";
	    
	    try {
		    byte[] buf = new byte[4096];

		    FileInputStream fis = new FileInputStream(filePath);

		    UniversalDetector detector = new UniversalDetector(null);

		    int nread;
		    // Feeds the file in chunks of up to 4096 bytes until end of stream or until
		    // detector.isDone() returns true.
		    while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
		      detector.handleData(buf, 0, nread);
		    }
		    detector.dataEnd();
		    fis.close();

		    encoding = detector.getDetectedCharset();
		    if (encoding != null) {
		      Log.e("ENCODING" , encoding);
		    } else {
		    	Log.e("ENCODING" , "NOT");
		    }

		    detector.reset();
	    } catch(FileNotFoundException e)
	    {
	    	e.printStackTrace();
	    } catch(IOException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    return encoding;
	}
}
