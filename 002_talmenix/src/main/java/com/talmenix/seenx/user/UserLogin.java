/*
 * Logs the local owner into the authentication server and records the outcome in static fields
 * that other code reads. Class initialisation creates LOGIN, whose constructor runs doLogin, so
 * the first use of this class performs a login and assigns session, which reLogin and logout
 * depend on. doLogin first asks whether the owner's sid is allowed and sends the login with the
 * preferred status only on an allowed reply. Unless a ComUtilException interrupts it, the owner
 * record is then saved, with status code 0 when login did not succeed.
 */
package com.talmenix.seenx.user;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.ComUtilException;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.utils.ProgInfo;

public class UserLogin
{

    /**
     * Static initialisers run in textual order, so these fields hold their starting values before
     * LOGIN below triggers the first login.
     */
    private static boolean loggedIn = false;
    public static boolean licenseExpired = false, alreadyLoggedIn=false;
    public static String failedReason = "";
    private static SeeNxSession session;
    /**
     * These are the replies of isAllowed that the switch in doLogin treats specially; any other
     * code is turned into an error text.
     */
    public static final int ALLOW_EXPIRED = 0;
    public static final int ALLOW_ALLOWED = 1;
    public static final int ALLOW_ALREADY = 9;

    public static UserLogin LOGIN = new UserLogin();

    public static boolean isLoggedIn()
    {
        return loggedIn;
    }

    /**
     * Skips the isAllowed check and sends the login directly with the preferred status;
     * failedReason is updated only when an exception is thrown.
     */
    public static void reLogin()
    {
        loggedIn = false;
        ProgInfo.logEntry("UserLogin:reLogin:Performing Login to an Authentication Server");
        try
        {
            session.getOwner().setOnlineStatusCode(Constants.preferredStatus);
            int loginStat = AuthenticationIO.AuthenServer.do_login( session.getOwner().getSid(), session.getOwner().getOnlineStatusCode() );
            if( loginStat == 0 )
            {
                loggedIn = true;
            }
            ProgInfo.logEntry( "UserLogin:Login to an Authentication Server returned Stat="+loginStat+":" +AuthenticationIO.getError(loginStat));
        }
        catch( ComUtilException ce )
        {
            failedReason = ce.getLocalizedMessage();
            ProgInfo.logEntry("UserLogin:Failed to Login:ComUtilException:"+failedReason);
        }

    }
    private UserLogin()
    {
        doLogin();

    }

    public static void doLogin()
    {

        try
        {
            // Reset before the attempt so any failure below leaves the session marked as logged
            // out; failedReason is cleared too, but the expiry and already-logged-in flags are
            // not.
            loggedIn = false;
            session = SeeNxSession.soleInstance();
            int stat = 0; int loginStat=0;
            failedReason = "";
            ProgInfo.logEntry("UserLogin:Performing Login to an Authentication Server");
            AuthenticationIO.AuthenServer.setLicensedSoftware(Constants.softSerial,Constants.softLicense);
            PeerIO.PeerClient.getThisState();
            stat = AuthenticationIO.AuthenServer.isAllowed(session.getOwner().getSid());
            ProgInfo.logEntry("UserLogin:Allowed to an Authentication Server returned="+stat);

            switch( stat )
            {
            case ALLOW_EXPIRED:
                licenseExpired = true;
                failedReason = "The License for this Installation has Expired.";
                break;
            case ALLOW_ALLOWED:
                session.getOwner().setOnlineStatusCode(Constants.preferredStatus);
                SeeNx.splash.setProgress("Logging into Authentication Server...");
                session.getOwner().setOnlineStatusCode(Constants.preferredStatus);
                loginStat = AuthenticationIO.AuthenServer.do_login( session.getOwner().getSid(), session.getOwner().getOnlineStatusCode());
                ProgInfo.logEntry( "UserLogin:Login to an Authentication Server returned Stat="+loginStat+":" +AuthenticationIO.getError(loginStat));
                    // A login status of 0 means success; any other value becomes the failure text
                    // through getError.
                    if( loginStat == 0 )
                    {
                        loggedIn = true;
                    }
                    else
                    {
                        failedReason = AuthenticationIO.getError(loginStat);
                    }

                break;
            case ALLOW_ALREADY:
                failedReason = "Your Account: "+AuthenticationIO.getError(stat);
                alreadyLoggedIn = true;
                break;
            default:
                failedReason = AuthenticationIO.getError(stat);
                ProgInfo.logEntry("UserLogin:Allowed to an Authentication Server returned="+stat+":"+AuthenticationIO.getError(stat));
                break;
            }
            // Covers every path except a successful login, including expiry and the
            // already-logged-in reply, so the saved owner record shows code 0.
            if(!loggedIn)
            {
                session.getOwner().setOnlineStatusCode(0);
            }
                // Saves the owner on success and failure alike, keeping the stored status in step
                // with the outcome.
                session.saveFriend(session.getOwner());
            ProgInfo.logEntry("UserLogin:Performed Login to an Authentication Server:"+loggedIn+":and set the Status to:"+session.getOwner().getOnlineStatusName());
        }
        catch( ComUtilException ce )
        {
            // Only ComUtilException is caught here, and on this path the owner record is not
            // saved.
            failedReason = ce.getLocalizedMessage();
            ProgInfo.logEntry("UserLogin:Failed to Login:ComUtilException:"+failedReason);
        }

    }
    public static void setNewStatus()
    {
        // Sends the owner's current status code; the returned value is only logged.
        int newStat = AuthenticationIO.AuthenServer.changeStatus(SeeNxSession.soleInstance().getOwner().getOnlineStatusCode());
        ProgInfo.logEntry("UserLogin:setNewStatus:Changed Current Status to:"+SeeNxSession.soleInstance().getOwner().getOnlineStatusName()+":transactionCode="+newStat);
    
    }
    public static void logout()
    {
        // Updates the owner's modification time and saves the record before telling the server, so
        // the stored copy reflects the end of the session.
        session.getOwner().touch();
        SeeNxSession.soleInstance().saveFriend(session.getOwner());
        AuthenticationIO.AuthenServer.logout( session.getOwner().getSid() );
        ProgInfo.logEntry("UserLogin:logout:Logging Out from Servers is performed");

    }
}
