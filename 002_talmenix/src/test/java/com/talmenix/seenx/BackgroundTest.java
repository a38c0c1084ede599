/*
 * Drives the program's background work in one started session. Each tick calls the program's
 * actionPerformed on the event thread, standing in for a firing of the five-minute Timer made in
 * start, which is never started. The first test steers the sign-in service and ucbAvailable to
 * check status correction, re-login, the internet error count and the exit with code 13 once the
 * limit is passed. The second serves download pages from a local HttpServer to the upgrade check.
 * The third checks the exit menu item, the shutdown hook and the window close. All tests share the
 * frame and owner set up once, so the state one test leaves carries into the next.
 */
package com.talmenix.seenx;

import static com.talmenix.seenx.BehindTheCheck.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.ui.MainFrame;
import com.talmenix.seenx.ui.ValidateUser;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.Exits;
import com.talmenix.utils.PropertiesTest;
import com.talmenix.utils.ResourceUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The periodic alive check, the upgrade check and the shutdown. */
public class BackgroundTest {
  static MainFrame frame;
  static UserNode owner;

  @BeforeClass
  public static void start() {
    frame = BehindTheCheck.start();
    owner = SeeNxSession.soleInstance().getOwner();
    Dialogs.reset("Later");
    SeeNx.va = new ValidateUser(); // as SeeNx.validateUser keeps it, for the re-logins
    SeeNx.thisOwner = owner.getSid();
    // 300000 ms is five minutes; the test calls tick directly instead of waiting for it.
    SeeNx.timer = new Timer(300000, BehindTheCheck.program);
  }

  static void tick() {
    // The handler is called with a null event.
    onEdt(() -> BehindTheCheck.program.actionPerformed(null));
  }

  @Test
  public void aliveCheckCorrectsTheStatusReLogsInAndCountsErrors() {
    // The server holds status 3 for the owner while the owner's own status is 1; after one tick
    // the local status has been sent again.
    BehindTheCheck.serverUser(owner.getSid(), "alice", 3); // the server has another status
    tick();
    assertEquals(1, AuthenticationIO.AuthenServer.getUserStatus(owner.getSid())); // ours is sent again
    AuthenticationIO.AuthenServer.logout(owner.getSid()); // the server signed us out
    tick();
    assertEquals(Constants.preferredStatus, AuthenticationIO.AuthenServer.getUserStatus(owner.getSid()));

    AuthenticationIO.ucbAvailable = false; // the Authentication Server cannot be reached
    // Each failed tick adds one to internetErrorCount, so after ticks 1, 2 and 3 it reads 1, 2 and
    // 3.
    for (int i = 1; i <= 3; i++) {
      tick();
      assertEquals(i, SeeNx.internetErrorCount);
    }
    assertEquals(0, owner.getOnlineStatusCode()); // shown offline from the third error
    AuthenticationIO.ucbAvailable = true;
    tick(); // back: a forced re-login
    assertEquals(0, SeeNx.internetErrorCount);
    assertEquals(Constants.preferredStatus, owner.getOnlineStatusCode());

    AuthenticationIO.ucbAvailable = false;
    Dialogs.reset(null);
    // The count was reset to 0 by the re-login, so these InternetErrorLimit ticks bring it to the
    // limit without exiting; the next tick, run inside Exits.exitCode, is the one that exits with
    // 13.
    for (int i = 0; i < Constants.InternetErrorLimit; i++) {
      tick();
    }
    assertEquals(13, Exits.exitCode(BackgroundTest::tick));
    assertTrue(Dialogs.last().startsWith("Unrecoverable System Error"));
    AuthenticationIO.ucbAvailable = true;
    // Restores the reachable server and a zero count for the tests that follow in the same
    // session.
    SeeNx.internetErrorCount = 0;
  }

  @Test
  public void upgradeCheckInformsOrForcesByVersionAndBuild() throws Exception {
    // Port 0 lets the system pick a free port, read back below to build Constants.downloadSite.
    HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    // A one-element array lets the handler lambda see the page text changed later, since a lambda
    // can only capture effectively final locals.
    String[] page = {""};
    site.createContext("/download.html", exchange -> {
      byte[] body = page[0].getBytes();
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    site.start();
    Constants.downloadSite = "http://localhost:" + site.getAddress().getPort() + "/download.html";
    try {
      // The installed program is version 1.2.1 build 41 here, so an equal page gives no dialog and
      // last() returns the empty string.
      page[0] = "<p>New SeeNx Install v1.2.1 Build Number: 41</p>"; // the same build
      assertEquals("", check());
      page[0] = "<p>New SeeNx Install v1.2.1 Build Number: 42</p>"; // one build newer
      assertTrue(check().startsWith("SeeNx Upgrade Available: The Product Upgrade is available now."));
      page[0] = "<p>New SeeNx Install v1.3.0 Build Number: 41</p>"; // a newer minor version
      Dialogs.reset("Later");
      // A newer minor version shows the upgrade dialog and, answered Later, exits with -1.
      assertEquals(-1, Exits.exitCode(BackgroundTest::check));
      assertTrue(Dialogs.last().startsWith("SeeNx Upgrade Available"));
      page[0] = "<p>New SeeNx Install v1.2.1 Build Number: 45</p>"; // far behind: required
      Dialogs.reset("Later");
      // A build four ahead (45 against 41) makes the upgrade required and the program exits with
      // 0.
      assertEquals(0, Exits.exitCode(BackgroundTest::check));
      assertTrue(Dialogs.last(), Dialogs.last().contains("This is a Required Upgrade."));
    }
    finally {
      // Stops the server even when an assertion above fails.
      site.stop(0);
    }
  }

  /** Runs the upgrade check as SeeNx.main does, waits for it, and returns the dialog it showed. */
  static String check() {
    // Clears earlier dialogs so last() reports only what this check showed.
    Dialogs.shown.clear();
    new Upgrade(frame);
    try {
      // The one-second wait gives the check time to start its Upgrades thread; each such thread is
      // then joined for at most five seconds, and a thread not started by then is not waited for.
      Thread.sleep(1000);
      for (Thread t : Thread.getAllStackTraces().keySet()) {
        if (t.getName().equals("Upgrades")) {
          t.join(5000);
        }
      }
    }
    catch (InterruptedException e) {
      // Rethrown unchecked so check can be passed as a method reference where no checked exception
      // is allowed.
      throw new IllegalStateException(e);
    }
    return Dialogs.last();
  }

  @Test
  public void exitAndWindowCloseWriteThePropertiesAndLogOut() throws Exception {
    ResourceUtil.runProperties.setProperty("SelfView", "1");
    // Clicks the third item of the first menu on the event thread; the program is expected to exit
    // with 0.
    assertEquals(0, Exits.exitCode(() -> onEdt(frame.getJMenuBar().getMenu(0).getItem(2)::doClick)));
    SeenxShutdown hook = new SeenxShutdown(BehindTheCheck.program); // the shutdown that exit runs
    // Removing the hook from the runtime's shutdown hooks, if registered, keeps it from running
    // again when the JVM ends, so it runs only through the call below.
    Runtime.getRuntime().removeShutdownHook(hook);
    hook.run();
    Properties written = PropertiesTest.load(ResourceUtil.propertyFileName);
    assertEquals("1", written.getProperty("SelfView"));
    // The backup must hold exactly what the main properties file holds.
    assertEquals(written, PropertiesTest.load(ResourceUtil.propertyFileName + ".bck"));
    // Status 0 on the server shows the shutdown logged the owner out.
    assertEquals(0, AuthenticationIO.AuthenServer.getUserStatus(owner.getSid()));

    // Closing the main window, with a null event, also exits with 0.
    assertEquals(0, Exits.exitCode(() -> onEdt(() -> frame.windowClosing(null))));
  }
}
