/*
 * Keeps one app-wide SharedPreferences file behind static calls, so callers never need a Context.
 * The companion opens the file once through the application object. Every write gets a fresh
 * editor from edit(), applies one change and commits it at once, and every read goes straight to
 * pref. Failures are caught and logged by message only, then returned as false, null or the
 * caller's default instead of being thrown.
 */
package kr.co.zalnofen.presentation.presentation.util.etc

import android.content.Context
import android.content.SharedPreferences

import kr.co.zalnofen.presentation.presentation.PresentationApplication

/**
 * The private constructor means no instance can be made, so all access goes through the companion.
 */
class SharedPreferenceUtil private constructor() {

    companion object {

        /**
         * Because javaClass is evaluated inside the companion object, this is the companion's
         * class name, "Companion", not "SharedPreferenceUtil".
         */
        val LOG_TAG = javaClass.simpleName
        /**
         * The setter is private, so only this class can reassign the name.
         */
        var PREFERENCES_NAME: String = "PRESENTATION_BASE_PREFERENCE"
            private set
        /**
         * Built when the companion is first touched, so PresentationApplication.application
         * must already return the application by then. The file name is read once here.
         */
        val pref: SharedPreferences = PresentationApplication.application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)


        /**
         * Each call makes a new editor, so separate put or remove calls are never batched
         * together. Null comes back only when pref.edit() throws, and every writer below treats
         * that null as failure.
         */
        fun edit(): SharedPreferences.Editor? {
            try {
                return pref.edit()
            } catch (e: Exception) {
                // If the exception has no message, nothing is logged at all.
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return null
            }
        }

        /**
         * Clears every key in this one preferences file and writes the result with commit().
         */
        fun removeAll(): Boolean {
            try {
                val editor = edit()
                // The return inside let is a non-local return from removeAll, so the elvis branch
                // runs only when editor is null.
                editor?.let {
                    it.clear()
                    // commit() writes to disk synchronously on the calling thread. Its own Boolean
                    // result is not read, so true here only means no exception was thrown.
                    it.commit()
                    return true
                } ?: return false
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }

        /**
         * Removing a key that is absent still reaches commit() and returns true.
         */
        fun remove(key: String): Boolean {
            try {
                val editor = edit()
                editor?.let {
                    it.remove(key)
                    it.commit()
                    return true
                } ?: return false
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }

        /**
         * On Android, putting a null String acts like removing the key, so a later getString(key)
         * returns null.
         */
        fun putString(key: String, value: String?): Boolean {
            try {
                val editor = edit()
                editor?.let {
                    it.putString(key, value)
                    it.commit()
                    return true
                } ?: return false
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }

        fun putLong(key: String, value: Long): Boolean {
            try {
                val editor = edit()
                editor?.let {
                    it.putLong(key, value)
                    it.commit()
                    return true
                } ?: return false
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }

        fun putBoolean(key: String, value: Boolean): Boolean {
            try {
                val editor = edit()
                editor?.let {
                    it.putBoolean(key, value)
                    it.commit()
                    return true
                } ?: return false
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }

        fun putFloat(key: String, value: Float): Boolean {
            try {
                val editor = edit()
                editor?.let {
                    it.putFloat(key, value)
                    it.commit()
                    return true
                } ?: return false
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }

        fun putInt(key: String, value: Int): Boolean {
            try {
                val editor = edit()
                editor?.let {
                    it.putInt(key, value)
                    it.commit()
                    return true
                } ?: return false
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }

        /**
         * False is returned both when the key is absent and when the lookup throws, and the caller
         * cannot tell these apart.
         */
        fun contains(key: String): Boolean {
            try {
                return pref.contains(key)
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return false
            }
        }


        /**
         * Returns the map produced by SharedPreferences, or null if reading throws.
         */
        fun getAll(): MutableMap<String, *>? {
            try {
                return pref.all
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return null
            }
        }

        /**
         * A value stored under another type, such as putInt("k", 1) followed by getBoolean("k",
         * false), makes the platform throw ClassCastException. That exception is caught and logged
         * here, and false is returned.
         */
        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            try {
                return pref.getBoolean(key, defaultValue)
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return defaultValue
            }
        }

        fun getFloat(key: String, defaultValue: Float): Float {
            try {
                return pref.getFloat(key, defaultValue)
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return defaultValue
            }
        }

        fun getLong(key: String, defaultValue: Long): Long {
            try {
                return pref.getLong(key, defaultValue)
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return defaultValue
            }
        }

        fun getInt(key: String, defaultValue: Int): Int {
            try {
                return pref.getInt(key, defaultValue)
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return defaultValue
            }
        }

        /**
         * The return type is nullable, but an absent key yields defaultValue, and so does a value
         * of the wrong type.
         */
        fun getString(key: String, defaultValue: String): String? {
            try {
                return pref.getString(key, defaultValue)
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return defaultValue
            }
        }

        /**
         * Null means either that the key is missing or that the read failed.
         */
        fun getString(key: String): String? {
            try {
                return pref.getString(key, null)
            } catch (e: Exception) {
                e.message?.let {
                    LogUtil.e(LOG_TAG, it)
                }
                return null
            }
        }

    }

}
