package com.valmeren.bdf;

/**
 * The int codes and string names pair up in order: 0 none, 1 global, 2 manager, 3 businessobject.
 * Synchronization switches to TS_GLOBAL once a second manager joins a backend.
 */
public interface TransactionScope
{
  public static int TS_NONE = 0; // default transactionscope for individual
                                 // action this transactionscope is used.
  public static int TS_GLOBAL = 1; // this transactionscope is the default
                                   // transactionscope for synchronization of
                                   // multiple managers
  public static int TS_MANAGER = 2;
  public static int TS_BUSINESSOBJECT = 3;

  public static String NONE_STRING = "none"; // default transactionscope for
                                             // individual action this
                                             // transactionscope is used.
  public static String GLOBAL_STRING = "global"; // this transactionscope is
                                                 // the default transactionscope
                                                 // for synchronization of
                                                 // multiple managers
  public static String MANAGER_STRING = "manager";
  public static String BUSINESSOBJECT_STRING = "businessobject";
}
