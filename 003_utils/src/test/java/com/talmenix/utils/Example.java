package com.talmenix.utils;

import java.io.File;

/** Test helper: the example's run-time files. */
final class Example {
  static final String RESOURCE = "com/talmenix/utils/example/Example";

  /** Loads the example's bundles into a fresh user folder. */
  static void load() {
    File user = new File("ExampleUser");
    File[] files = user.listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
    ResourceUtil.getProgResources(RESOURCE);
  }

  private Example() {
  }
}
