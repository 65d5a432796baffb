/*
 * Runs a FileLockCallback while holding an exclusive lock on an existing file, so that work on
 * that file is serialized with other threads and processes taking the same lock. Each
 * doFileOperateion overload follows the same path: check that the file exists, enter the instance
 * monitor, get a lock from getFileLock, call one callback variant, then release the lock and close
 * its channel in finally. If the file is missing or the lock cannot be obtained, the callback is
 * skipped without notice. The callback's boolean result is ignored.
 */
package com.selberix.android.videorecsdk.common.umeng.commonsdk.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLockUtil {
   private final Object lockObject = new Object();

   public void doFileOperateion(File file, FileLockCallback callback, Object value) {
      if(file.exists()) {
         // The monitor stops threads sharing this instance from requesting the lock at the same
         // moment. FileChannel locks belong to the whole process, and an overlapping request from
         // the same process throws instead of waiting.
         synchronized(this.lockObject) {
            FileLock fileLock = getFileLock(file.getAbsolutePath());
            if(fileLock != null) {
               try {
                  try {
                     // Callback exceptions are printed and swallowed so that the finally block
                     // still releases the lock.
                     callback.onFileLock(file.getName(), value);
                  } catch (Exception e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               } finally {
                  // getFileLock leaves the channel open and hands ownership to this method, so the
                  // lock is released here first and the channel is closed afterwards.
                  try {
                     fileLock.release();
                     fileLock.channel().close();
                  } catch (IOException e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               }
            }
         }
      }

   }

   public void doFileOperateion(File file, FileLockCallback callback, int value) {
      if(file.exists()) {
         synchronized(this.lockObject) {
            FileLock fileLock = getFileLock(file.getAbsolutePath());
            if(fileLock != null) {
               try {
                  try {
                     callback.onFileLock(file, value);
                  } catch (Exception e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               } finally {
                  try {
                     fileLock.release();
                     fileLock.channel().close();
                  } catch (Throwable e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               }
            }
         }
      }

   }

   public void doFileOperateion(File file, FileLockCallback callback) {
      if(file.exists()) {
         synchronized(this.lockObject) {
            FileLock fileLock = getFileLock(file.getAbsolutePath());
            if(fileLock != null) {
               try {
                  try {
                     callback.onFileLock(file.getName());
                  } catch (Exception e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               } finally {
                  try {
                     fileLock.release();
                     fileLock.channel().close();
                  } catch (IOException e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               }
            }
         }
      }

   }

   /**
    * Same steps as the File overloads, except the lock is taken on the path exactly as given
    * rather than on its absolute form.
    */
   public void doFileOperateion(String path, FileLockCallback callback) {
      File file = new File(path);
      if(file.exists()) {
         synchronized(this.lockObject) {
            FileLock fileLock = getFileLock(path);
            if(fileLock != null) {
               try {
                  try {
                     callback.onFileLock(file.getName());
                  } catch (Exception e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               } finally {
                  try {
                     fileLock.release();
                     fileLock.channel().close();
                  } catch (IOException e) {
                     ThrowableExtension.printStackTrace(e);
                  }
               }
            }
         }
      }

   }

   // The returned lock's channel stays open; callers release the lock and close the channel.
   private static FileLock getFileLock(String path) {
      FileChannel channel = null;
      try {
         // Opens in "rw" mode because an exclusive lock needs a writable channel. Callers have
         // already checked that the file exists.
         RandomAccessFile randomAccessFile = new RandomAccessFile(path, "rw");
         channel = randomAccessFile.getChannel();
         // lock() blocks until no other process holds a conflicting lock on the file.
         return channel.lock();
      } catch (FileNotFoundException e) {
         ThrowableExtension.printStackTrace(e);
      } catch (IOException e) {
         ThrowableExtension.printStackTrace(e);
      }

      // Reached only on failure. Closing the channel here keeps the opened file from leaking when
      // lock() threw.
      if(channel != null) {
         try {
            channel.close();
         } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
         }
      }

      return null;
   }
}
