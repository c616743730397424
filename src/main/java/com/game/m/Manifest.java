package com.game.m;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated permission name constant. Change the manifest, not this file.
   */
  public static final class permission {
    public static final String KW_SDK_BROADCAST="com.game.m.permission.KW_SDK_BROADCAST";
  }
}
