/*
 * Checks the response converter for OwlPayResp and ErrorCodeUtil's code rules. A reply with code
 * "0" is parsed into its type. Code 30001 makes the converter throw a ResultException carrying the
 * code, the message and the raw body.
 */
package com.norletia.base.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norletia.base.ErrorCodeUtil;
import com.norletia.base.resp.OwlPayResp;
import com.norletia.common.api.converter.ResponseConverterFactory;
import com.norletia.common.api.exception.ResultException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    /**
     * Built once, with no annotations and a null Retrofit instance; the tests only use the body
     * converter it returns.
     */
    private final Converter<ResponseBody, ?> converter =
            ResponseConverterFactory.create().responseBodyConverter(OwlPayResp.class, new Annotation[0], null);

    private static ResponseBody json(String text) {
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void successReplyIsReadIntoItsType() throws Exception {
        OwlPayResp resp = (OwlPayResp) converter.convert(json("{\"code\":\"0\",\"data\":{\"orderNum\":\"A1\"}}"));
        assertEquals("A1", resp.data.orderNum);
    }

    @Test
    public void errorReplyFailsWithResultException() throws Exception {
        String reply = "{\"code\":\"30001\",\"msg\":\"not enough coins\",\"data\":{\"title\":\"t\"}}";
        try {
            converter.convert(json(reply));
            fail();
        } catch (ResultException e) {
            assertEquals("30001", e.errCode);
            assertEquals("not enough coins", e.msg);
            // The exception keeps the whole reply text, so fields such as data.title stay
            // reachable after the failure.
            assertEquals(reply, e.body);
        }
    }

    @Test
    public void dialogCodesOpenADialogInsteadOfAToast() {
        // 30001 counts as a dialog code and so is not toasted, while -1 is toasted. A null code
        // returns false rather than throwing.
        assertTrue(ErrorCodeUtil.isRemoteDialogCode("30001"));
        assertTrue(ErrorCodeUtil.isDialogCode("30001"));
        assertFalse(ErrorCodeUtil.needToast("30001"));
        assertFalse(ErrorCodeUtil.isRemoteDialogCode("20001"));
        assertTrue(ErrorCodeUtil.needToast("-1"));
        assertFalse(ErrorCodeUtil.isRemoteDialogCode(null));
    }
}
