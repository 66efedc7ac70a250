/*
 * Declares TipException as a CustomException subclass with no members of its own.
 */
package com.app.tanyuan.utils

class TipException : CustomException()
