/*
 * Checks how CosTool turns flat JSON params into download and upload beans and how its
 * single-field parsers answer missing, empty or unparsable input. Each test feeds literal JSON and
 * asserts the fields or the fallback value.
 */
package com.wellevia.unity.activity.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CosTool's parsing of the flat cos params. */
@RunWith(RobolectricTestRunner.class)
public class CosToolTest {

    @Test
    public void downloadBeanMapsJsonNullToNullOnlyForPathAndIdentifier() {
        // Both JSON null and the text "null" become null for filePath and uniqueIdentifier, while
        // customFileName keeps the text "null". The non-numeric receiveType "x" becomes 0.
        CosDownloadBean bean = CosTool.generateCosDownloadBean("{\"url\":\"u\",\"pathPrefix\":\"p\",\"downloadFilePath\":null,"
                + "\"uniqueIdentifier\":\"null\",\"customFileName\":null,\"receiveType\":\"x\"}");
        assertNull(bean.filePath);
        assertNull(bean.uniqueIdentifier);
        assertEquals("null", bean.customFileName);
        assertEquals("p", bean.pathPrefix);
        assertEquals(0, bean.receiveType);
        // Unparsable params give no bean at all rather than an empty one.
        assertNull(CosTool.generateCosDownloadBean("{broken"));
    }

    @Test
    public void uploadBeansTakeTheBytesOnlyForAPositiveLength() {
        byte[] data = {1, 2, 3};
        String params = "{\"pathPrefix\":\"saves\",\"filePath\":\"/f\",\"contentLength\":9,\"contentMd5\":\"m\"}";
        // A length of 0 makes the bean upload from filePath and drop the bytes; pathPrefix is what
        // lands in uploadUrl.
        CosUploadBean fromFile = CosTool.generateCosUploadBean(params, data, 0);
        assertEquals("/f", fromFile.filePath);
        assertNull(fromFile.data);
        assertEquals("saves", fromFile.uploadUrl);
        // A length of 3 takes the bytes and clears filePath, the reverse of the case above.
        CosUploadBean fromMemory = CosTool.generateCosUploadBean(params, data, 3);
        assertNull(fromMemory.filePath);
        assertArrayEquals(data, fromMemory.data);

        // Length -1 is not positive, so contentLength falls back to the params' 9 and filePath is
        // kept; in the next call a positive 3 replaces it.
        CosUploadSignatureBean signedFromFile = CosTool.generateCosUploadSignatureBean(params, data, -1);
        assertEquals(9, signedFromFile.contentLength);
        assertEquals("/f", signedFromFile.filePath);
        CosUploadSignatureBean signed = CosTool.generateCosUploadSignatureBean(params, data, 3);
        assertEquals(3, signed.contentLength);
        assertEquals("m", signed.contentMD5);
        // A JSON array instead of an object gives a null bean.
        assertNull(CosTool.generateCosUploadSignatureBean("[]", data, 3));
    }

    @Test
    public void parsersAnswerNullForEmptyAndEmptyForBadJson() {
        // The needEncrypt text is compared without regard to case: "TRUE" gives true, while "yes"
        // and broken JSON give false.
        assertTrue(CosTool.parseNeedEncryptFromParams("{\"needEncrypt\":\"TRUE\"}"));
        assertFalse(CosTool.parseNeedEncryptFromParams("{\"needEncrypt\":\"yes\"}"));
        assertFalse(CosTool.parseNeedEncryptFromParams("{broken"));
        // An empty string gives null, but broken JSON gives "" and a missing key gives "", as the
        // next lines check.
        assertNull(CosTool.parseSignatureFromParams(""));
        assertEquals("", CosTool.parseSecurityTokenFromParams("{broken"));
        assertEquals("", CosTool.parseFilePathFromParams("{}"));
        assertEquals("t", CosTool.parseBusinessTypeFromParams("{\"businessType\":\"t\"}"));
    }
}
