package com.talmenix.seenx;

import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.ComUtilException;
import com.talmenix.seenx.ui.MainFrame;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserLogin;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.Dialogs;
import com.talmenix.utils.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * Begins a test the way the program starts, on a registered installation in the working
 * directory: the licence check runs and the stand-in refuses it; the test then logs the owner in
 * through the sign-in stand-in as UserLogin.reLogin does and builds the main window as
 * SeeNx.startGui does. Each test class runs in a JVM of its own.
 */
public final class BehindTheCheck {
  public static final String RESOURCE = "com/talmenix/seenx/SeeNx";
  public static final int OWNER = 1001;
  public static SeeNx program;

  /** A fresh registered installation: resources loaded, logs redirected, splash shown. */
  public static SeeNx install() {
    prepare();
    program = new SeeNx(RESOURCE);
    program.init();
    return program;
  }

  /** A fresh user folder and sign-in server, and the program bundle with the registration filled. */
  public static void prepare() {
    deleteTree(new File("Friends"));
    File[] serverFiles = new File(System.getenv("TMPDIR")).listFiles((dir, name) -> name.startsWith("ComUtils-"));
    for (File file : serverFiles) {
      file.delete();
    }
    layUserFiles();
    ResourceUtil.getProgResources(RESOURCE);
    ResourceUtil.runProperties.setProperty("SoftwareSerial", "AB1CDEFGHIJKLMNOPQ");
    ResourceUtil.runProperties.setProperty("SoftwareLicense", "-ABCDEFGHIJKLMNOPQR");
    ResourceUtil.runProperties.setProperty("RegisteredUser", "alice");
    ResourceUtil.runProperties.setProperty("RegisteredSid", "" + OWNER);
    ResourceUtil.runProperties.setProperty("RegisteredPassword", "secret");
    ResourceUtil.updateRunTimeProperties();
  }

  /** Lays the rings, tones and ShellExecute.bat in the user folder, as the installer does. */
  public static void layUserFiles() {
    new File("Friends").mkdirs();
    try {
      for (File file : new File("../userfiles").listFiles()) {
        Files.copy(file.toPath(), new File("Friends", file.getName()).toPath());
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** After the refused licence check, the owner logs in through the sign-in stand-in. */
  public static void signIn() {
    try {
      AuthenticationIO.AuthenServer.registerUser("alice", "secret", OWNER);
    }
    catch (ComUtilException e) {
      throw new IllegalStateException(e);
    }
    UserLogin.reLogin();
  }

  /** install, signIn and SeeNx.startGui: the main window as the program shows it. */
  public static MainFrame start() {
    install();
    signIn();
    program.startGui();
    settle();
    return SeeNx.frame;
  }

  /** Another user of the sign-in service, with a status. */
  public static void serverUser(int sid, String name, int status) {
    AuthenticationIO.AuthenServer.setUser(name, "pw", sid, status);
  }

  /** A user of the sign-in service who is in the owner's phone book in the given group. */
  public static UserNode friend(int sid, String name, int status, String group) {
    serverUser(sid, name, status);
    UserNode node = new UserNode(sid, name);
    node.setGroupName(group);
    node.setOnlineStatusCode(status);
    SeeNxSession.soleInstance().saveFriend(node);
    onEdt(() -> SeeNx.frame.friendText.refreshList());
    return SeeNxSession.soleInstance().getFriend(sid);
  }

  /** Waits until the callbacks queued to the event thread have run. */
  public static void settle() {
    Dialogs.settle();
  }

  /** Runs the action on the event thread, as a click would, and waits for what it queued. */
  public static void onEdt(Runnable action) {
    try {
      SwingUtilities.invokeAndWait(action);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    settle();
  }

  /** How many times the program called the named native, from the stand-in's native log. */
  public static int nativeCalls(String name) throws IOException {
    int count = 0;
    for (String line : Files.readAllLines(new File(Constants.DebugFile + ".txt").toPath())) {
      if (line.startsWith("ComUtils:" + name + ":")) {
        count++;
      }
    }
    return count;
  }

  public static void deleteTree(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteTree(child);
      }
    }
    file.delete();
  }

  private BehindTheCheck() {
  }
}
