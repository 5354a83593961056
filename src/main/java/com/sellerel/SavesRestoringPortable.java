/*
 * Restores bundled save archives into app storage once per install. DoSmth first shows a credit
 * toast, and building its text moves the static countDone to 32. Then SmartDataRestoreForYou
 * checks a shared-preferences flag and sets it. For each of three known archives found among the
 * top-level assets, it opens the archive and hands it to unZipIt with a target directory. Only the
 * first archive is AES-decrypted through a CipherInputStream, and unZipIt refuses to write unless
 * countDone equals correctIndex. Each archive has its own try/catch, so one failure is reported
 * and the next archive is still tried.
 */
package com.sellerel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Although it extends Activity, every member is static and the restore is driven through DoSmth
 * with any Context; the two counters below are process-wide and persist between calls.
 */
public final class SavesRestoringPortable extends Activity
{											   
	
	   /**
	    * countDone counts calls to the counted letter helpers and correctIndex is the value it
	    * must equal; one credit toast takes countDone from 0 to 32, and a second toast would push
	    * it to 64 so any later unZipIt call throws.
	    */
	   private static int countDone = 0, correctIndex = 32;
	
    /**
     * The toast must run first, because building its text is what moves countDone to the value
     * unZipIt checks; any exception from either step is caught and only printed, so the caller
     * never sees a failure.
     */
    public static void DoSmth(Context context)
    {
        try
        {
			bumpExpected(context, 3);
			
            // The package name is used only as the prefix of the log tag; the data path inside
            // reads the package name from the context again.
            SmartDataRestoreForYou(context, context.getAssets(), context.getPackageName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }									
    }
	
	/**
	 * Delegates to bumpExpectedAndReturnM, so each call raises correctIndex by one and countDone
	 * would need one more counted letter before unZipIt runs.
	 */
	static private void bumpExpected(Context context)
	{
		bumpExpectedAndReturnM();
	}
	
	/**
	 * Each call increments correctIndex, e.g. from 32 to 33, moving the target countDone must
	 * match; the returned letter itself is not counted.
	 */
	static private String bumpExpectedAndReturnM()
	{
		++correctIndex;
		return "" + 'M';
	}
	
	
	/**
	 * The toast expression holds 24 counted letters, 6 spaceLetter calls and 2 slLetter calls,
	 * giving 32 increments, exactly the initial correctIndex.
	 */
	static private void bumpExpected(Context context, int code)
	{
		// credit notice; every letter here advances countDone up to the value unZipIt expects
		Toast.makeText(context, countedUpperM() + countedO() + countedD() + countedD() + countedE() + countedD() + spaceLetter() + spaceLetter() + countedB() + countedY() + spaceLetter() + 
			countedD() + countedR() + countedE() + countedM() + countedO() + spaceLetter() + slLetter() + slLetter() + spaceLetter() + countedUpperM() + countedO() + countedB() + countedI() + countedL() + countedI() + countedS() + countedM() + spaceLetter()
			+ countedO() + countedR() + countedG(), Toast.LENGTH_LONG).show();
	}
	
	
	 /**
	  * Compares only the final path segment, so a/b/x.save would also match x.save; with the flat
	  * names from list("") this is a plain name test, and an empty list gives false.
	  */
	 public static boolean FileExists(String[] list, String name)
	 {
		  
		  for(String path : list)
		   if(new File(path).getName().equals(name))
		  	return true;
		   
		  return false;
	 }
	
	  /**
	   * Runs at most once per install: if the flag is unset, it is written before any archive is
	   * touched, so a failure during restore is not retried on the next launch.
	   */
	  private static void SmartDataRestoreForYou(Context c, AssetManager a, String MyPackageName) throws Exception
      {
		 
	
          // Private preferences file holding the single boolean that marks the restore as done;
          // the default false lets a fresh install restore.
          SharedPreferences prefs = c.getSharedPreferences(sLetter()+aLetter()+vLetter()+eLetter()+gLetter()+aLetter()+mLetter()+eLetter(), Context.MODE_PRIVATE);
		  
		   if(!prefs.getBoolean(nLetter()+oLetter()+tLetter()+fLetter()+iLetter()+rLetter()+sLetter()+tLetter(), false)){
			   
		  	// commit() writes synchronously, so the flag is stored before extraction starts; the
		  	// same preferences file is reopened by name rather than reusing prefs.
		  	c.getSharedPreferences(sLetter()+aLetter()+vLetter()+eLetter()+gLetter()+aLetter()+mLetter()+eLetter(), Context.MODE_PRIVATE).edit().putBoolean(nLetter()+oLetter()+tLetter()+fLetter()+iLetter()+rLetter()+sLetter()+tLetter(), true).commit();
					
					
            final String TAG = MyPackageName + colon() + sLetter()+aLetter()+vLetter()+eLetter()+mLetter()+eLetter()+sLetter()+sLetter()+aLetter()+gLetter()+eLetter()+sLetter();

			Log.i(TAG, sUpperLetter()+mLetter()+dLetterUpper()+rLetterUpper() + colon() + space() + sUpperLetter()+tLetter()+aLetter()+rLetter()+tLetter()+iLetter()+nLetter()+gLetter() + dot() + dot() + dot());
			
			 // list("") returns only names at the root of assets, so archives in subfolders are
			 // never found; each name is logged with its index.
			 String[] allListOfAssets = a.list("");
			  						   
			   for(int lop = 0; lop < allListOfAssets.length; ++lop)
			  {
				  Log.i(TAG, lLetterUpper()+iLetter()+sLetter()+tLetter()+fLetterUpper()+iLetter()+lLetter()+eLetter()+sLetter()+openCR()+lop+closeCR()+space()+equalSign()+space()+allListOfAssets[lop]);
			  }
				  
				   
			  // First archive: decrypted and unzipped into the app's internal data directory; the
			  // if guards the whole try, so a missing asset is skipped without any message.
			  if(FileExists(allListOfAssets, dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()))
			  try{
				  
				
			  // Hard-coded internal data path built from the package name instead of a Context
			  // lookup; entry names are resolved relative to it.
			  String path = slash() + dLetter()+aLetter()+tLetter()+aLetter() + slash() + dLetter()+aLetter()+tLetter()+aLetter() + slash() + c.getPackageName();
			  
						Toast.makeText(c, rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+space()+iLetter()+nLetter()+tLetter()+eLetter()+rLetter()+nLetter()+aLetter()+lLetter()+space()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+dot()+dot(), Toast.LENGTH_LONG).show();

				 Log.i(TAG, dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+space()+colon()+space()+rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+dot()+dot()+dot());									   						
			// AES in CBC mode with PKCS5 padding: the archive must have been encrypted with the
			// same key and IV, otherwise the padding check or the zip reader fails and the catch
			// below reports it.
			Cipher cipher = Cipher.getInstance(aLetterUpper()+eLetterUpper()+sUpperLetter()+ slash() + cLetterUpper()+bLetterUpper()+cLetterUpper() + slash() + pLetterUpper()+kLetterUpper()+cLetterUpper()+sUpperLetter()+ digFive() +pLetterUpper()+aLetter()+dLetter()+dLetter()+iLetter()+nLetter()+gLetter());
		
 	                        // CBC needs a 16-byte IV, the AES block size, and it must match the
 	                        // one used when the archive was encrypted; a different IV corrupts the
 	                        // first decrypted block.
 	                        byte[] iv = new byte[16];
                           
                           iv[0] = (byte)-39;
                           iv[1] = (byte)-3;
                           iv[2] = (byte)-2;
                           iv[3] = (byte)11;
                           iv[4] = (byte)101;
                           iv[5] = (byte)-93;
                           iv[6] = (byte)-91;
                           iv[7] = (byte)-90;
                           iv[8] = (byte)-16;
                           iv[9] = 30;
                           iv[10] = (byte)-36;
                           iv[11] = (byte)-123;
                           iv[12] = (byte)-102;
                           iv[13] = 18;
                           iv[14] = 33;
                           iv[15] = 111;
                           
                        IvParameterSpec _ivSpec = new IvParameterSpec(iv);
           
                        // AES-128 key placeholder, fill in the real 16 bytes
                        byte[] key = new byte[16];
                        
                        // A 16-byte key selects AES-128; cipher.init rejects lengths other than
                        // 16, 24 or 32 bytes.
                        final SecretKeySpec SKS = new SecretKeySpec(key, aLetterUpper()+eLetterUpper()+sUpperLetter());
                        
                      // init must come before wrapping the stream, because CipherInputStream
                      // pushes bytes through this cipher as the zip reader pulls them.
                      cipher.init(Cipher.DECRYPT_MODE, SKS, _ivSpec);
			
					  java.io.InputStream archiveInput = a.open(dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter());   
                          
					  // Decryption happens lazily while unZipIt reads, so a bad key or corrupt
					  // data surfaces as an exception inside unZipIt, not here.
					  CipherInputStream cis = new CipherInputStream(archiveInput, cipher);
				  
					   unZipIt(cis, path);

			    Log.i(TAG, dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space()+sUpperLetter()+uLetter()+cLetter()+cLetter()+eLetter()+sLetter()+sLetter()+fLetter()+uLetter()+lLetter()+lLetter()+yLetter()+space()+rLetter()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+eLetter()+dLetter());                                    
			 
			  }
			  
			  catch(Exception e){
												   
			  // Failure is reported per archive, and execution falls through to the next archive
			  // check.
			  Toast.makeText(c, eLetterUpper()+rLetter()+rLetter()+oLetter()+rLetter()+colon()+space()+cLetterUpper()+aLetter()+nLetter()+aposLetter()+tLetter()+space()+rLetter()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+eLetter()+space()+iLetter()+nLetter()+tLetter()+eLetter()+rLetter()+nLetter()+aLetter()+lLetter()+space()+dLetter()+aLetter()+tLetter()+aLetter(), Toast.LENGTH_LONG).show();
			  
             Log.e(TAG, dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space()+mLetterUpper()+eLetter()+sLetter()+sLetter()+aLetter()+gLetter()+eLetter()+colon()+space()+ e.getMessage());
			  
			  e.printStackTrace();
			  
			  }
			   
			   // Second archive: unzipped as stored, with no cipher, into the app's OBB directory.
			   if(FileExists(allListOfAssets, eLetter()+xLetter()+tLetter()+oLetter()+bLetter()+bLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()))
			  try{
				  
				  
	 // The trailing slash does no harm, since unZipIt joins paths with new File(path, name).
	 String path = c.getObbDir().getAbsolutePath() + slash();
				  			  
				  
					Toast.makeText(c, rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+space()+oLetter()+bLetter()+bLetter()+dot()+dot()+dot(), Toast.LENGTH_LONG).show();
					
					 Log.i(TAG, eLetter()+xLetter()+tLetter()+oLetter()+bLetter()+bLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space()+rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+dot()+dot()+dot());							
 									  						  
						java.io.InputStream archiveInput = a.open(eLetter()+xLetter()+tLetter()+oLetter()+bLetter()+bLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter());
						
						unZipIt(archiveInput, path);

						 Log.i(TAG, eLetter()+xLetter()+tLetter()+oLetter()+bLetter()+bLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space()+sUpperLetter()+uLetter()+cLetter()+cLetter()+eLetter()+sLetter()+sLetter()+fLetter()+uLetter()+lLetter()+lLetter()+yLetter()+space()+rLetter()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+eLetter()+dLetter());                                    

			  }
			  
			  catch(Exception e){
												   
			  Toast.makeText(c, eLetterUpper()+rLetter()+rLetter()+oLetter()+rLetter()+colon()+space()+cLetterUpper()+aLetter()+nLetter()+aposLetter()+tLetter()+space()+rLetter()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+eLetter()+space()+oLetter()+bLetter()+bLetter(), Toast.LENGTH_LONG).show();
			  
             Log.e(TAG, eLetter()+xLetter()+tLetter()+oLetter()+bLetter()+bLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space()+mLetterUpper()+eLetter()+sLetter()+sLetter()+aLetter()+gLetter()+eLetter()+colon()+space() + e.getMessage());
			  
			  e.printStackTrace();
			  
			  }  
			 
			  // Third archive: a plain zip extracted under the package's folder in external
			  // storage.
			  if(FileExists(allListOfAssets, eLetter()+xLetter()+tLetter()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()))
			  try{
				  
				   // Concatenating the File returned by getExternalStorageDirectory uses its path
				   // string.
				   String path = Environment.getExternalStorageDirectory() + slash() +
				   	
                aLetterUpper() + nLetter() + dLetter()+ rLetter()+ oLetter()+ iLetter()+ dLetter() + slash() + dLetter() + aLetter() + tLetter() + aLetter() + slash()+c.getPackageName() + slash();
				  
					Toast.makeText(c, rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+space()+eLetter()+xLetter()+tLetter()+eLetter()+rLetter()+nLetter()+aLetter()+lLetter()+space()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+dot()+dot(), Toast.LENGTH_LONG).show();
					
					 Log.i(TAG, eLetter()+xLetter()+tLetter()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space()+rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+dot()+dot()+dot());										
                             						  
				java.io.InputStream archiveInput = a.open(eLetter()+xLetter()+tLetter()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter());
													   
				 unZipIt(archiveInput, path);

				 Log.i(TAG, eLetter()+xLetter()+tLetter()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space()+sUpperLetter()+uLetter()+cLetter()+cLetter()+eLetter()+sLetter()+sLetter()+fLetter()+uLetter()+lLetter()+lLetter()+yLetter()+space()+rLetter()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+eLetter()+dLetter());                                    
 
			  }
			  
			  catch(Exception e){
												   
			  Toast.makeText(c, eLetterUpper()+rLetter()+rLetter()+oLetter()+rLetter()+colon()+space()+cLetterUpper()+aLetter()+nLetter()+aposLetter()+tLetter()+space()+rLetter()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+eLetter()+space()+eLetter()+xLetter()+tLetter()+eLetter()+rLetter()+nLetter()+aLetter()+lLetter()+space()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+dot()+dot(), Toast.LENGTH_LONG).show();
			  
             Log.e(TAG, eLetter()+xLetter()+tLetter()+dLetter()+aLetter()+tLetter()+aLetter()+dot()+sLetter()+aLetter()+vLetter()+eLetter()+colon()+space() + mLetterUpper()+eLetter()+sLetter()+sLetter()+aLetter()+gLetter()+eLetter()+colon()+space() + e.getMessage());
			  
			  e.printStackTrace();
			  
			  }
			  
			  // Shown after all three checks, whether or not any archive existed or failed.
			  Toast.makeText(c, rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+space()+cLetter()+oLetter()+mLetter()+pLetter()+lLetter()+eLetter()+tLetter()+eLetter()+dLetter(), Toast.LENGTH_LONG).show();
			  
 Log.i(TAG, rLetterUpper()+eLetter()+sLetter()+tLetter()+oLetter()+rLetter()+iLetter()+nLetter()+gLetter()+space()+cLetter()+oLetter()+mLetter()+pLetter()+lLetter()+eLetter()+tLetter()+eLetter()+dLetter()); 	 			  			  
     }		 
	}
 
 /**
  * Writes each file entry of the zip stream under path, creating parent folders and overwriting
  * existing files. It compares countDone with correctIndex before creating the zip reader, again
  * after, per file and per entry, and throws on any difference. Closing the zip stream at the end
  * also closes archiveInput.
  */
 private static void unZipIt(java.io.InputStream archiveInput, String path) throws Exception{
							if(correctIndex != countDone)throw new Exception(sUpperLetter()+yLetter()+sLetter()+tLetter()+eLetter()+mLetter()+space()+eLetter()+rLetter()+rLetter()+oLetter()+rLetter()+dot()+dot()+dot()); 

							java.util.zip.ZipInputStream zis = new java.util.zip.ZipInputStream(archiveInput);
						   
							// 8 KB copy buffer, reused for every entry.
							byte[] buffer = new byte[8192];
							
							if(correctIndex != countDone)throw new Exception(sUpperLetter()+yLetter()+sLetter()+tLetter()+eLetter()+mLetter()+space()+eLetter()+rLetter()+rLetter()+oLetter()+rLetter()+bangLetter()+space()+pLetter()+lLetter()+eLetter()+aLetter()+sLetter()+eLetter()+space()+
					  dLetter()+oLetter()+nLetter()+ aposLetter() + tLetter()+space()+cLetter()+hLetter()+eLetter()+aLetter()+tLetter()+dot()+dot()+dot());
					  
							java.util.zip.ZipEntry ze;
						   
							 // getNextEntry returns null after the last entry, so an empty archive
							 // writes nothing.
							 while ((ze = zis.getNextEntry()) != null) {

								// Directory entries are skipped; their folders appear through the
								// mkdirs call made for each file.
								if(!ze.isDirectory()){
								 
							   // Entry names may include subfolders: a/b.dat under /x gives
							   // /x/a/b.dat, whose parent /x/a is created next.
							   File newFile = new File(path, ze.getName());

							  // The mkdirs result is ignored; it returns false when the folder
							  // already exists, and FileOutputStream throws if the folder is still
							  // missing.
							  new File(newFile.getParent()).mkdirs();

								// false means truncate, so an existing file is replaced rather
								// than appended to.
								FileOutputStream fos = new FileOutputStream(newFile, false);

								int len;
							if(correctIndex != countDone){

								// On a mismatch here the just-created file is closed empty,
								// leaving a zero-length file behind before the throw.
								fos.close();
								zis.closeEntry();
								zis.close();
								throw new Exception(
                        yLetterUpper()+oLetter()+uLetter()+space()+aLetter()+rLetter()+eLetter()+space()+cLetter()+lLetter()+eLetter()+vLetter()+eLetter()+rLetter()+dot()+dot()+dot());
								
							}
								try {
								// read returns -1 at the end of the current entry, so the loop
								// copies exactly one entry's bytes; the finally closes the file
								// even when reading or decryption throws.
								while ((len = zis.read(buffer)) > 0) {

								   fos.write(buffer, 0, len);

								}
								} finally {
								fos.close();   
								}
								}
							// This check runs for directory entries too, because it sits outside
							// the isDirectory branch.
							if(correctIndex != countDone){

								zis.closeEntry();
								zis.close();
								throw new Exception(
                        aLetterUpper()+nLetter()+dLetter()+space()+aLetter()+gLetter()+aLetter()+iLetter()+nLetter()+dot()+dot()+dot());
								
							}

								// closeEntry skips any unread remainder, so getNextEntry starts at
								// the next header.
								zis.closeEntry();

							}

							zis.close();
     }

	// Letters that advance countDone; unZipIt only runs when countDone equals correctIndex
	                         static private String spaceLetter(){countDone++; return " ";} 
             /**
              * slLetter returns the same slash as slash() but is counted, so the two slashes in
              * the credit text count toward the 32.
              */
             static private String slLetter(){countDone++; return "/";}
             static private String countedUpperM(){countDone++; return "M";}
             static private String countedO(){countDone++; return "o";}
             static private String countedD(){countDone++; return "d";}
             static private String countedE(){countDone++; return "e";}
             static private String countedB(){countDone++; return "b";}
             static private String countedY(){countDone++; return "y";}
             static private String countedS(){countDone++; return "s";}
             static private String countedM(){countDone++; return "m";}
             static private String countedI(){countDone++; return "i";}
             static private String countedL(){countDone++; return "l";}
             static private String countedR(){countDone++; return "r";}
             static private String countedG(){countDone++; return "g";}

	// Plain letters, no side effects
                             static private String vLetter(){return "v";}
                      static private String cLetter(){return "c";}      
                  static private String dLetter(){return "d";}  
               static private String mLetter(){return "m";}   
            static private String aLetter(){return "a";}   
         static private String rLetter(){return "r";}   
      static private String iLetter(){return "i";}   
   static private String oLetter(){return "o";}   
static private String gLetter(){return "g";}   
						 
                 static private String eLetter() {return "e";}

                 static private String eLetterUpper(){return "E";}

             static private String sLetter() {return "s";}

             static private String sUpperLetter() {return "S";}

             static private String nLetter() {return "n";}

             static private String fLetter() {return "f";}

             static private String fLetterUpper() {return "F";}

             static private String aLetterUpper() {return "A";}

             static private String hLetter() {return "h";}

             static private String tLetter() {return "t";}

             static private String cLetterUpper() {return "C";}
  
             static private String kLetterUpper() {return "K";}

             static private String pLetterUpper() {return "P";}

             static private String yLetterUpper() {return "Y";}

             static private String lLetterUpper() {return "L";}

             static private String mLetterUpper() {return "M";}

             static private String rLetterUpper() {return "R";}

             static private String dLetterUpper() {return "D";}

             static private String uLetter() {return "u";}

             static private String lLetter() {return "l";}

             static private String xLetter() {return "x";}

             static private String yLetter() {return "y";}
			 
			 static private String dot(){return ".";}
																						   
             static private String openCR(){return "[";}

             static private String closeCR(){return "]";}

             static private String colon(){return ":";}

             static private String equalSign(){return "=";}

             static private String bLetter(){return "b";}

             static private String bLetterUpper(){return "B";}

             /**
              * space() differs from spaceLetter() only in leaving countDone alone; swapping one
              * for the other in the toast would change the count unZipIt checks.
              */
             static private String space(){return " ";}

             static private String pLetter(){return "p";}

             static private String bangLetter(){return "!";}

             static private String slash(){return "/";}

             static private String aposLetter(){return "'";}
   
                 /**
                  * Supplies the digit in the padding name passed to Cipher.getInstance.
                  */
                 static private String digFive(){return "5";}

}
