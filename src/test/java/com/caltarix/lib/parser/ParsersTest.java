package com.caltarix.lib.parser;

import static org.junit.Assert.assertEquals;

import com.caltarix.lib.model.PushCommand;
import com.caltarix.lib.model.RechargeActivityResult;
import com.caltarix.lib.model.WechatPayInfo;

import org.junit.Test;

import java.util.List;

/** The answers of the api/* calls and the push payload, in the shapes their callers read. */
public class ParsersTest {

    @Test
    public void payAnswersGiveTheOrderAndTheProducts() {
        WechatPayInfo wx = WechatPayParser.parse("{\"code\":0,\"msg\":\"\",\"data\":{\"partnerId\":\"p1\","
                + "\"prepayId\":\"wx1\",\"nonceStr\":\"n1\",\"timestamp\":\"1700000000\",\"packageInfo\":\"Sign=WXPay\",\"sign\":\"s1\"}}");
        assertEquals("wx1", wx.getPrepayId());
        assertEquals("1700000000", wx.getTimestamp());
        assertEquals("Sign=WXPay", wx.getPackageInfo());
        assertEquals("order=1&sign=2", PayResultParser.parse("{\"code\":0,\"msg\":\"ok\",\"data\":\"order=1&sign=2\"}").getData());

        List<RechargeActivityResult> products = ListParser.parse(
                "{\"code\":0,\"data\":[{\"label\":\"6\",\"coin\":600,\"freeGift\":\"\",\"rmbMoney\":6},{\"label\":\"18\",\"coin\":1800}]}");
        assertEquals(2, products.size());
        assertEquals("18", products.get(1).getLabel());
        assertEquals(600, products.get(0).getCoin());
    }

    @Test
    public void pushTextAndInvitationAnswers() {
        PushCommand command = PushParser.parsePushCommand("{\"op\":\"article\",\"opId\":\"42\"}");
        assertEquals("article", command.getOp());
        assertEquals("42", command.getOpId());
        assertEquals("http://127.0.0.1/h5?t=1", TextParser.parse("{\"code\":0,\"data\":\"http://127.0.0.1/h5?t=1\"}"));
        assertEquals(10014, InvitationParser.parse("{\"code\":10014,\"message\":\"busy\",\"data\":\"\"}").getCode());
    }
}
