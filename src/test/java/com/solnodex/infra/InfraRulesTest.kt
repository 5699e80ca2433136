/*
 * Checks two helpers: which strings pass as a China mobile number, and that the md5 extension
 * gives lowercase hex digests.
 */
package com.solnodex.infra

import com.solnodex.infra.tool.security.md5
import com.solnodex.infra.tool.validation.ValidationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of the lowest layer that jobs rest on: the phone check of the address form, MD5 keys. */
class InfraRulesTest {

    @Test
    fun chinaPhoneNeedsElevenDigitsStartingWith13To19() {
        assertTrue(ValidationUtils.isValidChinaPhone("13812345678"))
        assertTrue(ValidationUtils.isValidChinaPhone("19900000000"))
        // Rejected because its second digit is 2, outside 3 to 9.
        assertFalse(ValidationUtils.isValidChinaPhone("12812345678"))
        assertFalse(ValidationUtils.isValidChinaPhone("1381234567"))
        // Spaces and a country prefix are not stripped, so both strings fail the check.
        assertFalse(ValidationUtils.isValidChinaPhone("138 1234 5678"))
        assertFalse(ValidationUtils.isValidChinaPhone("+8613812345678"))
    }

    @Test
    fun md5IsLowercaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5)
        // Any input, multibyte UTF-8 included, gives a 16-byte digest, which is 32 hex characters.
        assertEquals(32, "中文".md5.length)
    }
}
