// Stand-in for the ad SDK downloader's base exception (outside code, not rebuilt): the error
// handed to the download failure and status listeners.
package com.lorradex.exception;

public class BaseException extends Exception {
}
