/*
 * Holds int resource ids for fifteen named views, each a distinct value set in the static
 * initializer when the class loads.
 */
package com.solnodex.lib.filedownload;

public final class R$id {
  public static int cancelButton;

  public static int descriptionTextView;

  public static int downloadButton;

  public static int downloadRecyclerView;

  public static int emptyTextView;

  public static int fileNameTextView;

  public static int pauseButton;

  public static int progressBar;

  public static int progressText;

  public static int progressTextView;

  public static int startButton;

  public static int statusTextView;

  public static int titleTextView;

  public static int toolbar;

  public static int viewDownloadsButton;

  private R$id() {}

  static {
    // These are ids, not views: a view is found by passing one to findViewById. progressText and
    // progressTextView are separate ids, so a lookup with one will not find a view declared with
    // the other.
    cancelButton = 2131362130;
    descriptionTextView = 2131362285;
    downloadButton = 2131362319;
    downloadRecyclerView = 2131362320;
    emptyTextView = 2131362359;
    fileNameTextView = 2131362453;
    pauseButton = 2131363058;
    progressBar = 2131363119;
    progressText = 2131363120;
    progressTextView = 2131363121;
    startButton = 2131363377;
    statusTextView = 2131363403;
    titleTextView = 2131363513;
    toolbar = 2131363520;
    viewDownloadsButton = 2131363673;
  }
}
