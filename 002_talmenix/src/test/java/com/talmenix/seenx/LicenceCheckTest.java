/*
 * Starts a registered installation and checks that validateUser is refused as an expired licence,
 * leaving the user logged out with the trial-expired dialog shown.
 */
package com.talmenix.seenx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenix.seenx.user.UserLogin;
import com.talmenix.utils.Dialogs;

import org.junit.Test;

/** Every start asks the licence server, which refuses. */
public class LicenceCheckTest {

  @Test
  public void registeredInstallationIsRefusedAsExpired() {
    Dialogs.reset("Later");
    SeeNx sx = BehindTheCheck.install();

    assertFalse(sx.validateUser());
    assertTrue(UserLogin.licenseExpired);
    assertFalse(UserLogin.isLoggedIn());
    assertTrue(Dialogs.last(), Dialogs.last().startsWith("Upgrade License Now?: Thank you for using SeeNx.  Your Trial License has expired."));
  }
}
