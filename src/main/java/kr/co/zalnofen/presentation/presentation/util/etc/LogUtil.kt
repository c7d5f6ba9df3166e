/*
 * Routes tagged log calls to SLF4J, with every call blocked while PresentationOption.isLogEnable()
 * is false. Each call gets the logger for its tag through LoggerFactory. Verbose and debug fall
 * back to android.util.Log when the SLF4J logger has that level turned off. Info, warn and error
 * go only to SLF4J, so their output depends entirely on the SLF4J binding.
 */
package kr.co.zalnofen.presentation.presentation.util.etc

import android.util.Log
import kr.co.zalnofen.presentation.presentation.option.PresentationOption
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.helpers.MessageFormatter

class LogUtil
{
    companion object
    {
        fun getLogger(tag: String): Logger
        {
            return LoggerFactory.getLogger(tag)
        }

        // When trace is off, MessageFormatter fills the {} placeholders in order before the text
        // goes to Log.v; for example, format "count={}" with argument 3 becomes "count=3".
        fun v(tag: String, format: String, vararg arg1 : Any)
        {
            if (PresentationOption.isLogEnable())
            {
                if (getLogger(tag).isTraceEnabled)
                {
                    getLogger(tag).trace(format, *arg1)
                }
                else
                {
                    Log.v(tag, MessageFormatter.arrayFormat(format, arg1).message)
                }
            }
        }

        // Works like v, but checks the debug level and falls back to Log.d.
        fun d(tag: String, format: String, vararg arg1 : Any)
        {
            if (PresentationOption.isLogEnable())
            {
                if (getLogger(tag).isDebugEnabled)
                {
                    getLogger(tag).debug(format, *arg1)
                }
                else
                {
                    Log.d(tag, MessageFormatter.arrayFormat(format, arg1).message)
                }
            }
        }

        // There is no android.util.Log fallback here, so the message is dropped if SLF4J has info
        // turned off.
        fun i(tag: String, format: String, vararg arg1 : Any)
        {
            if (PresentationOption.isLogEnable())
            {
                getLogger(tag).info(format, *arg1)
            }
        }

        fun w(tag: String, format: String, vararg arg1 : Any)
        {
            if (PresentationOption.isLogEnable())
            {
                getLogger(tag).warn(format, *arg1)
            }
        }

        fun e(tag: String, format: String, vararg arg1 : Any)
        {
            if (PresentationOption.isLogEnable())
            {
                getLogger(tag).error(format, *arg1)
            }
        }

        // The Throwable is given to SLF4J as the exception argument, so its stack trace is logged
        // with msg, and msg is not scanned for placeholders.
        fun e(tag: String, tr: Throwable, msg: String)
        {
            if (PresentationOption.isLogEnable())
            {
                getLogger(tag).error(msg, tr)
            }
        }
    }
}
