package com.selritia.rrt;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Generated from the manifest's permission declaration; rename it there.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.selritia.rrt.permission.JPUSH_MESSAGE";
  }
}
