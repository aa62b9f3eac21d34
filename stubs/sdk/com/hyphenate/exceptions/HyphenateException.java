package com.hyphenate.exceptions;

/**
 * Stand-in for the chat service SDK's error of a failed call.
 */
public class HyphenateException extends Exception {
}
