package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.BuddyListener;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

// This class implements the buddy status callback to notify a status change among the
// buddies, and also a timer based callback to grab any users that we have rejected and
// cleanup the local database so those users do not show up on our list and become outcasts.
//
public class UserStatusUpdate implements BuddyListener, ActionListener
 {
  /**
   * MainFrame that owns the friend list and phone book refreshed after changes.
   */
  private MainFrame	      parent;
  private UserNode	      bud;
  private int sidPending;
  /**
   * Counts every callback, including ones that change nothing; the audit treats a count of zero
   * with a non-empty friend list as a fatal communication failure.
   */
  private int reported = 0;
  /**
   * Static, so each new instance reassigns the one shared reference.
   */
  private static SeeNxSession dbSess; // We get live DB connection Object
  /**
   * These five codes are the values of the relation argument matched by the switch in
   * onBuddyStatusChange.
   */
  public static final int relationWaitAccept  = 0; // This guy is pending our Accept
  public static final int relationWaitRequest = 1; // This guy is waiting for our Request
  public static final int relationReject      = 2; // We are rejecting this guy
  public static final int relationRejected    = 3; // This guy is rejected our request
  public static final int relationBuddie      = 4; // This guy is now in our Ls

  // Used for timely remove of users that have rejected our request if did not remove themselves
  private List	      users;
  /**
   * While true, callbacks shrink the audit list; cleared when the timer fires so late callbacks no
   * longer alter it.
   */
  private boolean	      auditStarted = false;
  private Timer	      auditTimer = null; // times the audit
  private SeeNxSession session = SeeNxSession.soleInstance();
  
  public UserStatusUpdate(MainFrame mf)
   {
    parent      = mf;
    sidPending =0;
    dbSess = SeeNxSession.soleInstance();	// Get a live DB connection for ourselves
    bud = new UserNode();
    // Now Kick off a one-shot timer for auditing the Friends entries in the DB and deleting the
    // ones rejected by others but without our knowledge.
    // The algorithm is as follows:
    // We build a queue with the list of our Friends.  Once we receive the callback
    // along with the name, we remove that name from the queue.
    // Everyone that is left on the list is a possible candidate for delete.
    // We wait long enough to let them get a name through and then delete them.

    //Now Start the Users Audit Timer
    users = new Vector<UserNode>();
    // Snapshot of the friends at construction; friends added later are never audited.
    users.addAll(session.getFriends());
    auditStarted = true;
    // Allow sufficient amount of records to update local cache!
    auditTimer = new Timer(100000,this);
    auditTimer.setRepeats(false);
    auditTimer.start(); // We only fire once
   }

  /**
   * This function removes the node from the list of Pending users, if any!  The
   * Pending list is created, and decreased by each notice from the seenx server.
   * If a name is not on our list, then one of the users we have requested has
   * rejected our friendship, or removed himself, and this should be a dead entry
   * in our database that has to be delete.
   * @param u the node we were notified about.
   */
  public void auditNode(UserNode u)
    {
     // After the audit has fired this is a no-op.
     if(!auditStarted) return;
     if(u == null) return;
      for (Iterator iter = users.iterator(); iter.hasNext();)
       {
       UserNode un = (UserNode)iter.next();
       // Matching uses UserNode.equals; only the first match is removed, then the scan stops.
       if (un.equals(u))
         {
           iter.remove();
           return;
         }
       } // while
    }
  
  /**
   * This is a callback from the SeeNx user authentication server, which
   * notifies us that the status of a buddy has changed.  It can be his
   * SID number, his online status, his contact relationship, and, in case
   * of a pending requests from another user, an additional string to display
   * describing reason for the request
   * @param sid     SeeNxId of the user whose status is changed
   * @param keySt   integer numeric parameter depending on the relationship.
   *                 1. For requests from server or other user,
   *                 it will contain an event code.  In a sidRequest type this
   *                 is the code for the Status/Relation Request to us by the
   *                 Requestor. In a sidReject type, this is the code for the
   *                 decline reason.
   *                 2. In case of a regular user status update, the keySt parameter
   *                 is the status of the user (Offline, Online, Away, ...etc)
   * @param relation the relationship between the notified user and the local user.
   *                 It could be a Request, an Accept, a Reject, or a status
   *                 update
   * @param requestText in case of a user request from server or other user, gives
   *                a string with additional description that explains the reason
   *                for the request.
   * @param nickName the Nick Name of the buddy that this update is talking about.
   */
  public void onBuddyStatusChange(int sid, int keySt, int relation, int code,
			                   String requestText, String nickName)
    {
       ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:Buddy Status SID=:"+sid+":With Status="+keySt+
                   ":Relation="+relation+":Requested Text="+requestText+":Decline Reason:"+code+":from Nick="+nickName);
       boolean refresh = false;

      // Incremented before the switch, so even ignored or invalid updates count as reported.
      reported++;
       switch(relation)
        {
          case relationWaitAccept: // This one is pending our Accept
           // Reuse the stored record when there is one so its other fields are kept.
           bud = dbSess.getFriend(sid);
            if(bud==null)
            bud= new UserNode(sid,nickName);
             // A status code of 0 leaves the last-modified time unchanged.
             if(keySt != 0)bud.setLastModifiedTime(new Date());
            bud.setOnlineStatus(OnlineStatus.fromStatusCode(keySt));
	   		bud.setNickName(nickName);
	   		// The e-mail field is always derived as nick name plus "@".
	   		bud.setEmailAddr(nickName+"@");
	   		bud.setGroupName("Pending");
	   		dbSess.saveFriend(bud);
	   		parent.friendText.refreshList();
            ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:We are waiting for Authorization from SID=" + sid + ":With Name=" + nickName +
                  ":marked Pending in our database");
		   break;

            case relationWaitRequest: // This guy is waiting for our Request
             // Requests are handled only when Constants.AutoAccept is set; otherwise nothing is
             // saved or sent.
             if (!Constants.AutoAccept)
                break;
	  String requestString = " Please Authorize ";
          // An empty request text keeps the default prompt.
          if(requestText.length()>0)
            requestString = requestText;
            int takeHim = 0;
           // A repeated request from the SID last prompted is not shown again; only the latest SID
           // is remembered, so alternating requesters are each prompted.
           if(sid != sidPending)
            {
           sidPending = sid;
           takeHim = UiUtils.showAcceptDialog(parent,"New Friend Authorization",
               "The Request to Authorize \n     "+nickName+"     "+"\n"+
               "has been received:\n"+requestString+"\n"+
               "Please choose: Accept or Decline\n");
           // A dialog result of 0 is Accept; any other result declines.
           if (takeHim == 0)
           { // Accept
            bud = new UserNode(sid,nickName);
		    bud.setOnlineStatus(OnlineStatus.fromStatusCode(keySt));
		    bud.setEmailAddr(bud.getNickName()+"@");
		    bud.setGroupName("Friends");
		    dbSess.saveFriend(bud);
	        AuthenticationIO.AuthenServer.acceptFriend(sid,nickName);
            refresh = true;
            ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:Buddy Status Request is being Granted to SID=:"+sid+":Named="+
                 nickName+":and sent reply back to server and added to our database");

           }
           else
           {
             // Declines with reason code 0.
             AuthenticationIO.AuthenServer.rejectFriend(nickName,sid,0);
             ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:Buddy Status Request will be Declined for SID=:"+sid+":Named="+
                nickName);
           }
           } // Already rejected at least once
            break;


       case relationReject:
            // WE are rejecting this guy.
          ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:relationReject:We are Rejecting SID=:"+sid+":Named="+nickName+":Ignored");
          // Only a locally stored friend is deleted; unknown SIDs leave the list unchanged.
          bud = SeeNxSession.soleInstance().getFriend(sid);
             if(bud == null)  break;
              dbSess.deleteFriend(sid);
              refresh = true;
             break;

       case relationRejected: // We are being rejected by this guy, delete him
	            ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:relationRejected:We are being Rejected by SID=:"+sid+":Named="+nickName+":Removing from Friends");
                // And remove him
                AuthenticationIO.AuthenServer.removeFriend(sid);
                bud = SeeNxSession.soleInstance().getFriend(sid);
                if(bud == null) break;
                dbSess.deleteFriend(sid);
                refresh = true;
                break;

            case relationBuddie: // Regular Status Update
             // Here wev receive a status Update request, and it normally comes in all
		     // the time.
	         bud = SeeNxSession.soleInstance().getFriend(sid);
		     // An unknown status code returns before the audit and refresh, so this SID stays on
		     // the audit list unless another callback reports it.
		     if(OnlineStatus.fromStatusCode(keySt) == OnlineStatus.UNKNOWN )
             {
			  ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:New Status ="+keySt+" is invalid, for user="+sid+":Ignored.");
			  return;
             }
           // A valid status for an unknown SID recreates the friend in the Friends group.
           if(bud == null)
             {
		      bud = new UserNode(sid,nickName);
              bud.setGroupName("Friends");
              bud.setNickName(nickName);
              bud.setEmailAddr(nickName+"@");
              bud.setLastModifiedTime(new Date());
              bud.setOnlineStatusCode(keySt);
              dbSess.saveFriend(bud);
                ProgInfo.logEntry("UserStatusUpdate:onBuddyStatusChange:User's SID=" + sid + ":is Recovered!");
              // OK now this guy should show up on our list too IMO
              refresh = true;
              break;
             }

              // Always save his new status and name!

		      if(!bud.getNickName().equals(nickName))
		        {
                bud.setNickName(nickName);
                bud.setEmailAddr(nickName+"@");
		       }

	          bud.setOnlineStatusCode(keySt);

		      // If a Blocked user, do not change his status
		      if(!bud.getGroupName().equals("Blocked"))
		      {
		       if(bud.getGroupName().equals("Pending"))
		        {		          			        	 
                  refresh = true;
		          bud.setGroupName("Friends");	//He is accepted by somebody
		        }		      
			  }

              if(keySt != 0)bud.setLastModifiedTime(new Date());
               dbSess.saveFriend(bud);
	           break;
          } // Report Code Switch
           // Marks the node from this callback as reported; a null from the reject cases is
           // ignored.
           auditNode(bud);
           // The list is redrawn only when a friend was added, removed or changed group.
           if(refresh == true)
             {
	          parent.friendText.refreshList();
              if(parent.phoneBookOn)
                parent.phoneBookFrame.refreshBook();
             }
     }

 /**
  * Runs once, when the audit timer fires; every friend not reported by then is deleted.
  */
 public void actionPerformed(ActionEvent e)
 {
		  // Scan our users list, and set each user towards deletion.
		  // We assume here that if we didn't receive any info from the
		  // server, the user is rejected, so we Ignore all users that did get
		  // a name from us, by simply removing it from the list.	 Once we
		  // finished going through the list, we delete each guy that hasn't
		  // gotten anywhere with us.
		  Iterator it = users.iterator();
		  UserNode u;
		  String purgedUsers = "  ";
		  int line =0;
		  // Cleared first so no further callback removes entries while the list is walked.
		  auditStarted = false; // Shut-off Report Processing Immediately
           // No callbacks at all while friends exist means the server link never delivered status;
           // the app is ended with exit code 2.
           if((reported == 0) && session.getFriends().size() > 0)
              {
                ProgInfo.logEntry("UserStatusUpdate:audit:There were no users reported! Terminating Application.");
				UiUtils.showErrorMessage(parent,"Fatal Communication Error","The SeeNx application has encountered an internal error and will be terminated.\nPlease Restart the application.");
                ProgInfo.exit(ProgInfo.ErrnoENOENT);
				}

          if(users.size()==0)
		  {
			  ProgInfo.logEntry("UserStatusUpdate:audit:completed with no rejected users. Reported="+reported);
			  return;
		  }

		  // If there are any guys left in this queue, then these guys did NOT	 get a status
		  // like they should have...  Clear them from the list.
		  while(it.hasNext())
		{
		  u = (UserNode) it.next();
          line++;
		  purgedUsers = purgedUsers + u.getNickName()+" ";
		  // Removes the friend from the session database; the audit list itself is left untouched.
		  session.deleteFriend(u.getSid());
          // Line break after every 8th name in the dialog text, e.g. 17 names break after the 8th
          // and 16th.
          if(line%8 == 0)
            purgedUsers = purgedUsers+"\n";
		}
		  // Refresh our users display
		 parent.friendText.refreshList();
         if(parent.phoneBookOn)
           parent.phoneBookFrame.refreshBook();
         ProgInfo.logEntry("UserStatusUpdate:audit:Rejected users:"+purgedUsers+":has been deleted");
         UiUtils.showWarningMessage(parent,"Database Audit",Constants.DB_AUDIT1+purgedUsers+"\n"+Constants.DB_AUDIT2);
	}
}
