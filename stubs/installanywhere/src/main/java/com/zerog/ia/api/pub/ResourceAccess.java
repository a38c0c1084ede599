/* Stand-in for the InstallAnywhere API (see CustomCodeAction): a service type the actions declare and do not call. */
package com.zerog.ia.api.pub;

public interface ResourceAccess {
}
