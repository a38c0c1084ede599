/*
 * A test harness whose main copies its arguments into the instance, passes them to SeeNx.main, and
 * logs the os.name property once that call returns. The other public methods exercise parts of the
 * program through their singletons: the call log, friend online statuses, saving friends, an
 * authentication callback, processing states read from the console, and the message box. Main does
 * not call any of them.
 */
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserDb;
import com.talmenix.seenx.user.UserLogin;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.UserReference;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.calllog.CallLogEntryQO;
import com.talmenix.seenx.user.message.Message;
import com.talmenix.seenx.user.message.MessageBox;
import com.talmenix.seenx.user.message.MessageType;
import com.talmenix.utils.OrderByOptions;
import com.talmenix.utils.ProgInfo;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TestSeenx
{
  /**
   * Set by main before runSeenx passes it to SeeNx.main.
   */
  private String[] args;
  private void    runSeenx()
  {
    SeeNx.main(args);
  }

  public void listCallLogEntries()
  {
    CallLogEntryQO qo = new CallLogEntryQO("*");
    // The same query object is applied twice, the second time after ordering options are attached.
    List      list = qo.apply(CallLog.soleInstance().getEntries());
    int     i;

    ProgInfo.logEntry("~~~~~~~~~~~~~~~~~~ List of Calls~~~~~~~~~~~~~");
    for(i=0; i < list.size(); i++)
      ProgInfo.logEntry(list.get(i));

    ProgInfo.logEntry("~~~~~~~~~~~~~~~~~~Sorted List of Calls~~~~~~~~~~~~~");

    OrderByOptions oBO = new OrderByOptions();

    // Index 4 is added as ascending and index 5 as descending before the call log entries are
    // queried again.
    oBO.addAscendingOrderBy(4);
    oBO.addDescendingOrderBy(5);

    qo.setOrderByOptions(oBO);

    list = qo.apply(CallLog.soleInstance().getEntries());

    for(i=0; i < list.size(); i++)
      ProgInfo.logEntry(list.get(i));
  }

  public void addCallLogEntries()
  {
    int           i;

    // Ids 1 to 19 are tried, and ids with no user are skipped.
    for(i=1; i < 20; i++)
    {
      UserNode un = UserDb.soleInstance().getUser(i);

      if(un == null)
      {
        continue;
      }

      UserReference ur = un.getReference();
      Date          now = new Date(), before, after;

      // 1000 * 15 is 15000 ms, so before is 15 seconds earlier than now and after is 15 seconds
      // later.
      before = new Date(now.getTime() - (1000 * 15));
      after = new Date(now.getTime() + (1000 * 15));

      Message msg = new Message(MessageType.TEXT, ur.getSid(), new Date());

      // Each user gets four entries. Two span before to now, with flag true and then false. Two
      // span now to after and carry the message id.
      CallLog.soleInstance().logCall(ur, before, now, true);
      CallLog.soleInstance().logCall(ur, before, now, false);

      CallLog.soleInstance().logCall(ur, now, after, msg.getId(), true);
      CallLog.soleInstance().logCall(ur, now, after, msg.getId(), false);
    }
  }

  public void initUsers()
  {
    Collection  c = SeeNxSession.soleInstance().getFriends();
    SeeNxSession.soleInstance();
    Iterator    i = c.iterator();
    int         oddEven=0;

    while(i.hasNext())
    {
      UserNode un = (UserNode)i.next();

      // Statuses cycle every four friends: 0 is offline, 1 online, 2 busy and 3 away. The fifth
      // friend (oddEven 4) is offline again.
      switch((oddEven%4))
      {
        case 0:
          un.setOnlineStatusCode(OnlineStatus.OFFLINE_CODE);
          break;

        case 1:
          un.setOnlineStatusCode(OnlineStatus.ONLINE_CODE);
          break;

        case 2:
          un.setOnlineStatusCode(OnlineStatus.ONLINE_BUSY_CODE);
          break;

        case 3:
          un.setOnlineStatusCode(OnlineStatus.ONLINE_AWAY_CODE);
          break;
      }

      oddEven++;
      ProgInfo.logEntry("User Found:"+un.getNickName()+":"+un.getSid()+":Status:"+un.getOnlineStatusName());
    }
  }

  public void addUsersTest()
  {
    // Saves ids 2 to 50, which is 49 friends, each named "LittleMe" plus its id, such as
    // "LittleMe2".
    for(int i=2; i < 51; i++)
    {
      SeeNxSession.soleInstance().saveFriend(i, "LittleMe"+i);
    }
  }

  public void loginTest()
  {
    UserLogin l = UserLogin.LOGIN;

    AuthenticationIO.AuthenServer.forceCallBack(1);
  }

  public void testStates()
  {
    byte []byArray = new byte[100];

    while(true)
    {
      try
      {

        System.out.print("Enter new State:");

        // Reads up to 100 bytes. A negative count means the input ended, and the method returns.
        int channels=System.in.read(byArray, 0, byArray.length);
        if (channels < 0) return; // end of input

        String cmd=new String(byArray,0,channels);
        // Input with no newline makes indexOf return -1, so substring throws. The catch below logs
        // it like any other error.
        String cmdToParse=cmd.substring(0, cmd.indexOf("\n")).trim();

        ProgInfo.logEntry("testStates:Received Cmd to ParseInt:\""+cmdToParse+"\":Length="+cmdToParse.length());

        // Non-numeric input throws NumberFormatException. It is logged and the loop continues,
        // until the input ends.
        int newState=Integer.parseInt(cmdToParse);
        ProcessingState.State.setState(newState);
      }
      catch(Exception e)
      {
        // Every exception is logged and printed, then the loop asks for the next state.
        ProgInfo.logEntry(e);
        e.printStackTrace();
      }
    }
  }

  public void testMailbox(String[] args)
  {
    MessageBox.main(args);
  }

  public static void main(String[] args)
  {
    TestSeenx t = new TestSeenx();

    t.args = args;
    // The platform line is written only after SeeNx.main returns.
    t.runSeenx();

    String platform = System.getProperty("os.name");
    ProgInfo.logEntry("SeeNx Running on Platform="+platform);
  }
}
