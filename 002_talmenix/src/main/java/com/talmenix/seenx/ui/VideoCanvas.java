package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is being used as a repository to store a window handle for the Peer specific
 * Capture window.  At Startup, the programe obtains the handle from within the OS, and
 * assigns it to this object.  Whenever, a Peer connection is established, the handle is
 * passed through JNI to the Peer for Rendering purposes.
 */

public class VideoCanvas extends Canvas
 {
  private boolean farPeer    = true;
  /**
   * True once the window handle has been passed to the peer library; guards against passing it
   * again.
   */
  private boolean getHandle      = false;
  private Color jimsColor = new Color(128,128,128); // This should never be seen!
  private Timer timer = null; 

  /**
   * Constructor.
   * @param lFarConnection determines if this window will be supplied as a  handler
   * for far peer view window and set by JNI accordingly.
   */
  public VideoCanvas(boolean lFarConnection)
    {
      farPeer = lFarConnection;
      setBackground(jimsColor);
    }

   public void setEnabled(boolean is){
    super.setEnabled(is);
    // Before the handle is set, enabling only changes the AWT state and leaves the preview
    // untouched.
    if(!getHandle)return;
     ProgInfo.logEntry("VideoCanvas:Setting Enable on:"+getPeerType()+
     ":Size="+getWidth()+"X"+getHeight());
    // Only the self view drives the preview; a hideView above 0 keeps the preview off even when
    // enabled.
    if(!farPeer){
     if(is) PeerIO.PeerClient.setPreview(
		(Constants.hideView>0)?0:1); // enable
     else PeerIO.PeerClient.setPreview(0); // disable
	 }
   }

   private String getPeerType()
    {
	 String howAmI = ":Disabled";
	 if(isEnabled())howAmI=":Enabled";
	 if(!farPeer){
		 if(Constants.hideView == 0)howAmI=howAmI+":SelfView";
		 else howAmI = howAmI+":Hidden";
	}				 
     if(farPeer)return "FarPeer"+howAmI;
     return "SelfPeer"+howAmI;
    }
 /**
  * This method is to be used only is the Java Video Renderer is enabled instead of
  * the native renderers.  It should perform the actual drawing operation for a
  * media, such as a video frame, on the specified Graphics context.
  * We exist here just in case we need to render ourselves here
  */
 public void doCapturePaint(Graphics g,int sx,int sy,int sw,int sh)
    {
	 // We should NEVER Draw ourselves!
      Image image = Constants.blankCID.getImage();
     // Scales the image into the given rectangle, filling transparent pixels with the grey
     // background.
     g.drawImage(image,sx,sy,sw,sh,jimsColor,null);
    }

/**
  *
  * ReStarting the component will cause it to obtain a new Window
  * Handle and pass it to the Peer library.  The timer kicked-off
  * by setHandle will interrupt the system if the new handle is not
  * set fast enough, thus terminating the app.
  */
 public void reStart()
  {
	// Cleared so setHandle does not return early and passes a new handle.
	getHandle = false; // Turn it OFF so we can turn it back ON with a new Window Handle
	setHandle();
  }

 /**
  * This function will be executed once this component is ready to get
  * a handle.  It will return immediately if the handle has already been set.
  * It is safe to call it as many times as we may want.
  */    
 public void addNotify()
  {
	// Later calls return at once, so the handle is passed only on the first call.
	if(getHandle)return;
	super.addNotify();
    getHandle = false;
    setHandle();
  }

    private void setHandle()
      {
       if(getHandle)return;
	   // Get the Handler for the Capture Window so we can pass it
	   // along to the Peer Library later on
	     Rectangle r = getBounds();
	     ProgInfo.logEntry("VideoCanvas:Handler Object is being set for:"+getPeerType()+
	     ":Origin:"+r.x+","+r.y+","+r.width+","+r.height);
	  // Watchdog: if setHandle blocks longer than 500 ms, TimeOut ends the app; a call that
	  // succeeds after 500 ms still triggers it.
	  Timer tmr = new Timer();
	  TimerTask tsk = new TimeOut(this,getPeerType());
	  tmr.schedule(tsk,500);
      PeerIO.PeerClient.setHandle(farPeer,this,r.x,r.y,r.width,r.height);
	  // Cancelling also ends the timer's background thread.
	  tmr.cancel();
	  ProgInfo.logEntry("VideoCanvas:Handler Object has been set for:"+getPeerType());
      getHandle = true; // And dont do it any more		
}

/**
 * private class that allows to timeout!
 */
 static class TimeOut extends TimerTask
 {
	 String peer;
	 TimeOut(VideoCanvas v,String p){peer = p;}
	 public void run(){
		 // Runs on the timer's thread while the native setHandle call is still blocked.
		 ProgInfo.logEntry("TimeOut:Failed to set Handler Object for:"+peer+":Terminating");
				UiUtils.showErrorMessage(null,"Fatal Internal Error","An Unspecified Internal Error has occurred in the Operating System:\n"+
					 "Failed to create a Window for SeeNx="+peer+"\n"+
					 "Please Restart the SeeNx Application.\n"+
					 "SeeNx is Terminating!");
			// Passes exit code 14 to ProgInfo.exit.
			ProgInfo.exit(ProgInfo.ErrnoEFAULT); // In a situation like this, there is nothing else to do
		 }
 }
}
