/*
 * Stand-in for the native ComUtils library (camera, microphone, video renderer, peer media link)
 * and the Authentication Server behind it, neither of which can be had. It answers the natives of
 * com.talmenix.seenx.as.ComUtils from their arguments and a small state of its own, writes the
 * fields the Java side reads and fires the UtilCallBack callbacks it waits for, on the calling
 * thread. Link 0 is the Authentication Server connection, link 1 the peer link.
 *
 * The licence calls always refuse. The sign-in service keeps its users (sid, status, name) and
 * friend pairs in one text file under the temp directory, named from the server address and port,
 * so that restarts and copies pointed at the same server share it. There is no camera, far peer or
 * media: a call connects when the server shows the far party online, a recording is a small file
 * of silence, a captured frame is a blank bitmap, and text sent to a peer is dropped.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <errno.h>

#define LINKS 2
#define MAX_USERS 512
#define MAX_PAIRS 2048
#define AS_REQUEST_FAILED 3
#define FILE_ERROR 8

typedef struct { int sid; int status; char name[128]; } User;
typedef struct { int from; int to; int mutual; } Pair;

static jobject handlers[LINKS];
static int clientPort[LINKS];
static char serverFile[1024];
static char debugFile[1024];
static int debugLevel;
static char recordFile[1024];
static int loggedSid = -1;
static int lastState;
static int activeSince = -1; /* time a call or recording became active, or -1 */

static User users[MAX_USERS];
static int userCount;
static Pair pairs[MAX_PAIRS];
static int pairCount;

static void trace(const char *native, int link) {
  if (debugLevel <= 0 || !debugFile[0]) return;
  FILE *f = fopen(debugFile, "a");
  if (!f) return;
  fprintf(f, "ComUtils:%s:link=%d\n", native, link);
  fclose(f);
}

static void copyString(JNIEnv *env, jstring s, char *buf, size_t size) {
  buf[0] = 0;
  if (s == NULL) return;
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  snprintf(buf, size, "%s", c);
  (*env)->ReleaseStringUTFChars(env, s, c);
}

static void setField(JNIEnv *env, jobject obj, const char *name, int value) {
  jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
  if (id) (*env)->SetIntField(env, obj, id, value);
}

/* ---- the sign-in service's table ---- */

static void load(void) {
  userCount = pairCount = 0;
  FILE *f = serverFile[0] ? fopen(serverFile, "r") : NULL;
  if (!f) return;
  char line[256];
  while (fgets(line, sizeof line, f)) {
    line[strcspn(line, "\n")] = 0;
    int n = 0;
    if (line[0] == 'U' && userCount < MAX_USERS) {
      User *u = &users[userCount];
      if (sscanf(line, "U %d %d %n", &u->sid, &u->status, &n) >= 2) {
        snprintf(u->name, sizeof u->name, "%s", line + n);
        userCount++;
      }
    } else if (line[0] == 'F' && pairCount < MAX_PAIRS) {
      Pair *p = &pairs[pairCount];
      if (sscanf(line, "F %d %d %d", &p->from, &p->to, &p->mutual) == 3) pairCount++;
    }
  }
  fclose(f);
}

static void save(void) {
  FILE *f = serverFile[0] ? fopen(serverFile, "w") : NULL;
  if (!f) return;
  for (int i = 0; i < userCount; i++) fprintf(f, "U %d %d %s\n", users[i].sid, users[i].status, users[i].name);
  for (int i = 0; i < pairCount; i++) fprintf(f, "F %d %d %d\n", pairs[i].from, pairs[i].to, pairs[i].mutual);
  fclose(f);
}

static User *findUser(int sid) {
  for (int i = 0; i < userCount; i++) if (users[i].sid == sid) return &users[i];
  return NULL;
}

static User *recordUser(int sid, const char *name, int status) {
  User *u = findUser(sid);
  if (!u) {
    if (userCount == MAX_USERS) return NULL;
    u = &users[userCount++];
    u->sid = sid;
    u->name[0] = 0;
  }
  if (name) snprintf(u->name, sizeof u->name, "%s", name);
  if (status >= 0) u->status = status;
  return u;
}

static Pair *findPair(int a, int b) {
  for (int i = 0; i < pairCount; i++)
    if ((pairs[i].from == a && pairs[i].to == b) || (pairs[i].from == b && pairs[i].to == a)) return &pairs[i];
  return NULL;
}

static void dropPair(int a, int b) {
  Pair *p = findPair(a, b);
  if (p) *p = pairs[--pairCount];
}

/* ---- callbacks ---- */

static void fire(JNIEnv *env, int link, const char *name, const char *sig, ...) {
  if (link < 0 || link >= LINKS || !handlers[link] || (*env)->ExceptionCheck(env)) return;
  jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, handlers[link]), name, sig);
  if (!m) return;
  va_list args;
  va_start(args, sig);
  (*env)->CallVoidMethodV(env, handlers[link], m, args);
  va_end(args);
}

static void fireState(JNIEnv *env, int link, int state, int duration) {
  lastState = state;
  fire(env, link, "onCallStateChange", "(II)V", state, duration);
}

static void fireText(JNIEnv *env, int link, const char *text) {
  jbyteArray bytes = (*env)->NewByteArray(env, (jsize) strlen(text));
  (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) strlen(text), (const jbyte *) text);
  fire(env, link, "onMessageNotificationChange", "(II[B)V", 0, 0, bytes);
}

/* tells the server link of a user related to the logged-in one */
static void fireRelation(JNIEnv *env, int sid, int relation) {
  User *u = findUser(sid);
  jstring empty = (*env)->NewStringUTF(env, "");
  jstring nick = (*env)->NewStringUTF(env, u ? u->name : "");
  fire(env, 0, "onBuddyStatusChange", "(IIIILjava/lang/String;Ljava/lang/String;)V",
       sid, u ? u->status : 0, relation, 0, empty, nick);
}

static void startActive(void) { activeSince = (int) time(NULL); }

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_talmenix_seenx_as_ComUtils_##name

/* ---- set-up ---- */

NATIVE(void, setDebug)(JNIEnv *env, jobject self, jint level, jstring file) {
  debugLevel = level;
  copyString(env, file, debugFile, sizeof debugFile);
  trace("setDebug", 0);
}

NATIVE(void, setServer)(JNIEnv *env, jobject self, jint link, jstring ip, jint port, jint gPort) {
  trace("setServer", link);
  if (link != 0) return;
  char addr[256];
  copyString(env, ip, addr, sizeof addr);
  const char *tmp = getenv("TMPDIR");
  snprintf(serverFile, sizeof serverFile, "%s/ComUtils-%s-%d.txt", tmp && *tmp ? tmp : "/tmp", addr, port);
}

NATIVE(void, setParam)(JNIEnv *env, jobject self, jint param, jstring value) {
  trace("setParam", -1);
  if (param == 14) copyString(env, value, recordFile, sizeof recordFile);
}

NATIVE(void, setClientSession)(JNIEnv *env, jobject self, jint link, jstring ip, jint port) {
  trace("setClientSession", link);
  if (link >= 0 && link < LINKS) clientPort[link] = port;
}

NATIVE(void, setCallBacks)(JNIEnv *env, jobject self, jint link, jobject handler) {
  trace("setCallBacks", link);
  if (link < 0 || link >= LINKS) return;
  if (handlers[link]) (*env)->DeleteGlobalRef(env, handlers[link]);
  handlers[link] = (*env)->NewGlobalRef(env, handler);
}

NATIVE(jint, getCapability)(JNIEnv *env, jobject self, jint link) {
  trace("getCapability", link);
  return 15; /* camera, mike, speaker, DirectDraw */
}

/* ---- network test (registration) ---- */

NATIVE(void, networkTestAS)(JNIEnv *env, jobject self, jint link) {
  trace("networkTestAS", link);
  FILE *f = serverFile[0] ? fopen(serverFile, "a") : NULL;
  char text[1200];
  if (f) {
    fclose(f);
    snprintf(text, sizeof text, "Authentication Server Test: Success");
  } else {
    snprintf(text, sizeof text, "Authentication Server unreachable: %s", serverFile[0] ? strerror(errno) : "no server set");
  }
  fireText(env, link, text);
}

NATIVE(void, networkTestPeer)(JNIEnv *env, jobject self, jint link) {
  trace("networkTestPeer", link);
  char text[256];
  int s = socket(AF_INET, SOCK_STREAM, 0);
  struct sockaddr_in a;
  memset(&a, 0, sizeof a);
  a.sin_family = AF_INET;
  a.sin_addr.s_addr = htonl(INADDR_ANY);
  a.sin_port = htons((unsigned short) clientPort[link]);
  if (s >= 0 && bind(s, (struct sockaddr *) &a, sizeof a) == 0 && listen(s, 1) == 0) {
    snprintf(text, sizeof text, "Peer Port %d Test: Success", clientPort[link]);
  } else {
    snprintf(text, sizeof text, "Peer Port %d cannot be opened: %s", clientPort[link], strerror(errno));
  }
  if (s >= 0) close(s);
  fireText(env, link, text);
}

NATIVE(void, networkAbortTest)(JNIEnv *env, jobject self, jint link) { trace("networkAbortTest", link); }
NATIVE(void, invokeCallBackAll)(JNIEnv *env, jobject self, jint link) { trace("invokeCallBackAll", link); }
NATIVE(void, invokeCallBack)(JNIEnv *env, jobject self, jint link, jint which) { trace("invokeCallBack", link); }
NATIVE(void, checkCallBacks)(JNIEnv *env, jobject self, jint link) { trace("checkCallBacks", link); }

/* ---- licence server: always refuses ---- */

NATIVE(jint, tempRegister)(JNIEnv *env, jobject self, jint link, jstring sNum, jstring key) {
  trace("tempRegister", link);
  return AS_REQUEST_FAILED;
}

NATIVE(jint, permRegister)(JNIEnv *env, jobject self, jint link, jstring sNum, jstring key) {
  trace("permRegister", link);
  return AS_REQUEST_FAILED;
}

NATIVE(jint, reRegister)(JNIEnv *env, jobject self, jint link, jint sid) {
  trace("reRegister", link);
  return AS_REQUEST_FAILED;
}

NATIVE(void, setLicense)(JNIEnv *env, jobject self, jint link, jstring sNum, jstring key) { trace("setLicense", link); }

NATIVE(jint, allow)(JNIEnv *env, jobject self, jint link, jint sid) {
  trace("allow", link);
  return 0; /* the licence has expired */
}

/* ---- sign-in service ---- */

NATIVE(jint, createUser)(JNIEnv *env, jobject self, jint link, jstring name, jstring password, jint sid) {
  trace("createUser", link);
  char n[128];
  copyString(env, name, n, sizeof n);
  load();
  recordUser(sid, n, 0);
  save();
  return 0;
}

NATIVE(void, setUser)(JNIEnv *env, jobject self, jint link, jstring name, jstring password, jint sid, jint status) {
  trace("setUser", link);
  char n[128];
  copyString(env, name, n, sizeof n);
  load();
  recordUser(sid, n, status);
  save();
}

NATIVE(void, removeUser)(JNIEnv *env, jobject self, jint link, jint sid) {
  trace("removeUser", link);
  load();
  User *u = findUser(sid);
  if (u) *u = users[--userCount];
  save();
}

NATIVE(jint, login)(JNIEnv *env, jobject self, jint link, jint sid, jint status, jint key) {
  trace("login", link);
  load();
  recordUser(sid, NULL, status);
  save();
  loggedSid = sid;
  setField(env, self, "hostSession", 0);
  for (int i = 0; i < pairCount; i++) {
    Pair p = pairs[i];
    if (p.mutual && (p.from == sid || p.to == sid)) fireRelation(env, p.from == sid ? p.to : p.from, 4);
    else if (p.from == sid) fireRelation(env, p.to, 0);
    else if (p.to == sid) fireRelation(env, p.from, 1);
  }
  return 0;
}

NATIVE(void, logout)(JNIEnv *env, jobject self, jint link, jint sid) {
  trace("logout", link);
  load();
  User *u = findUser(sid);
  if (u) u->status = 0;
  save();
}

NATIVE(jint, statusSet)(JNIEnv *env, jobject self, jint link, jint status) {
  trace("statusSet", link);
  load();
  User *u = findUser(loggedSid);
  if (u) u->status = status;
  save();
  return 0;
}

NATIVE(jint, alive)(JNIEnv *env, jobject self, jint link, jint sid) {
  trace("alive", link);
  return 0;
}

NATIVE(jint, statusGet)(JNIEnv *env, jobject self, jint link, jint sid) {
  trace("statusGet", link);
  load();
  User *u = findUser(sid);
  if (!u) return AS_REQUEST_FAILED;
  setField(env, self, "userStatus", u->status);
  return 0;
}

NATIVE(jint, searchUser)(JNIEnv *env, jobject self, jint link, jint sid) {
  return Java_com_talmenix_seenx_as_ComUtils_statusGet(env, self, link, sid);
}

NATIVE(jint, statusGetAll)(JNIEnv *env, jobject self, jint link) {
  trace("statusGetAll", link);
  return 0;
}

NATIVE(jint, requestFriend)(JNIEnv *env, jobject self, jint link, jint sid, jstring msg) {
  trace("requestFriend", link);
  load();
  if (!findUser(sid)) return AS_REQUEST_FAILED;
  if (!findPair(loggedSid, sid) && pairCount < MAX_PAIRS) {
    pairs[pairCount].from = loggedSid;
    pairs[pairCount].to = sid;
    pairs[pairCount++].mutual = 0;
  }
  save();
  fireRelation(env, sid, 0);
  return 0;
}

NATIVE(jint, acceptFriend)(JNIEnv *env, jobject self, jint link, jstring msg, jint sid) {
  trace("acceptFriend", link);
  load();
  Pair *p = findPair(loggedSid, sid);
  if (!p && pairCount < MAX_PAIRS) {
    p = &pairs[pairCount++];
    p->from = sid;
    p->to = loggedSid;
  }
  if (p) p->mutual = 1;
  save();
  fireRelation(env, sid, 4);
  return 0;
}

NATIVE(jint, rejectFriend)(JNIEnv *env, jobject self, jint link, jstring msg, jint sid, jint why) {
  trace("rejectFriend", link);
  load();
  dropPair(loggedSid, sid);
  save();
  return 0;
}

NATIVE(jint, removeFriend)(JNIEnv *env, jobject self, jint link, jint sid) {
  trace("removeFriend", link);
  load();
  dropPair(loggedSid, sid);
  save();
  return 0;
}

/* ---- devices, renderer and peer link ---- */

NATIVE(jint, call)(JNIEnv *env, jobject self, jint link, jint farSid, jint operation, jstring extra, jstring file, jint maxSec) {
  trace("call", link);
  setField(env, self, "callIDentifier", 0);
  fireState(env, link, 2, 0);
  fireState(env, link, 5, 0);
  load();
  User *far = findUser(farSid);
  if (far && far->status >= 1 && far->status <= 3) {
    startActive();
    fireState(env, link, 4, 0);
  } else {
    fireState(env, link, 7, 0);
  }
  return 0;
}

NATIVE(void, setState)(JNIEnv *env, jobject self, jint link, jint id, jint to) {
  trace("setState", link);
  if (to == 16) {
    if (activeSince >= 0) {
      int seconds = (int) time(NULL) - activeSince;
      activeSince = -1;
      fireState(env, link, 3, seconds);
    }
  } else if (to == 17) {
    startActive();
    fireState(env, link, 4, 0);
  } else if (to == 20) {
    FILE *f = recordFile[0] ? fopen(recordFile, "wb") : NULL;
    if (f) {
      char silence[256];
      memset(silence, 0, sizeof silence);
      fputs("ComUtils stand-in recording\n", f);
      fwrite(silence, 1, sizeof silence, f);
      fclose(f);
    }
    startActive();
    fireState(env, link, 4, 0);
  }
}

NATIVE(jint, getState)(JNIEnv *env, jobject self, jint link, jint id) {
  trace("getState", link);
  setField(env, self, "currentCallState", lastState);
  return 0;
}

NATIVE(jint, answer)(JNIEnv *env, jobject self, jint link, jstring file, jint maxSec) {
  trace("answer", link);
  return 0;
}

static int exists(JNIEnv *env, jstring file) {
  char path[1024];
  copyString(env, file, path, sizeof path);
  return path[0] && access(path, R_OK) == 0;
}

NATIVE(jint, playMessage)(JNIEnv *env, jobject self, jint link, jstring file, jint offset) {
  trace("playMessage", link);
  if (!exists(env, file)) return FILE_ERROR;
  fireState(env, link, 9, 0);
  fireState(env, link, 3, 0);
  return 0;
}

NATIVE(jint, playAudio)(JNIEnv *env, jobject self, jint link, jstring file, jint offset) {
  trace("playAudio", link);
  return exists(env, file) ? 0 : FILE_ERROR;
}

/* the camera's picture: a blank 320x240 24-bit bitmap */
NATIVE(void, captureImage)(JNIEnv *env, jobject self, jint link, jstring file) {
  trace("captureImage", link);
  char path[1024];
  copyString(env, file, path, sizeof path);
  FILE *f = path[0] ? fopen(path, "wb") : NULL;
  if (!f) return;
  const int w = 320, h = 240, row = w * 3, size = 54 + row * h;
  unsigned char head[54] = {'B', 'M'};
  head[2] = size & 0xff; head[3] = (size >> 8) & 0xff; head[4] = (size >> 16) & 0xff;
  head[10] = 54; head[14] = 40;
  head[18] = w & 0xff; head[19] = w >> 8;
  head[22] = h & 0xff; head[23] = h >> 8;
  head[26] = 1; head[28] = 24;
  fwrite(head, 1, sizeof head, f);
  unsigned char line[320 * 3];
  memset(line, 0x80, sizeof line);
  for (int y = 0; y < h; y++) fwrite(line, 1, row, f);
  fclose(f);
}

NATIVE(void, sendText)(JNIEnv *env, jobject self, jint link, jint farSid, jint length, jbyteArray msg) {
  trace("sendText", link); /* no far peer here */
}

NATIVE(jint, videoConfig)(JNIEnv *env, jobject self, jint link) { trace("videoConfig", link); return 0; }
NATIVE(void, audioConfig)(JNIEnv *env, jobject self, jint link) { trace("audioConfig", link); }
NATIVE(void, captureAudio)(JNIEnv *env, jobject self, jint link, jstring file) { trace("captureAudio", link); }
NATIVE(void, setRenderer)(JNIEnv *env, jobject self, jint link, jobject w, jint x, jint y, jint wd, jint ht) { trace("setRenderer", link); }
NATIVE(void, setLocalRenderer)(JNIEnv *env, jobject self, jint link, jobject w, jint x, jint y, jint wd, jint ht) { trace("setLocalRenderer", link); }
NATIVE(void, onPaint)(JNIEnv *env, jobject self, jint link, jint w, jint h) { trace("onPaint", link); }
NATIVE(void, onLocalPaint)(JNIEnv *env, jobject self, jint link, jint w, jint h) { trace("onLocalPaint", link); }
NATIVE(void, localControl)(JNIEnv *env, jobject self, jint link, jint control) { trace("localControl", link); }
NATIVE(void, videoCameraStart)(JNIEnv *env, jobject self, jint link, jint to) { trace("videoCameraStart", link); }
NATIVE(void, listen)(JNIEnv *env, jobject self, jint link) { trace("listen", link); }
NATIVE(jint, getConnectedInfo)(JNIEnv *env, jobject self, jint link, jint type) { trace("getConnectedInfo", link); return 0; }
NATIVE(jint, setConnectInfo)(JNIEnv *env, jobject self, jint link, jstring ip, jint port) { trace("setConnectInfo", link); return 0; }
NATIVE(void, setSpeaker)(JNIEnv *env, jobject self, jint link, jint level) { trace("setSpeaker", link); }
NATIVE(void, setMike)(JNIEnv *env, jobject self, jint link, jint level) { trace("setMike", link); }
