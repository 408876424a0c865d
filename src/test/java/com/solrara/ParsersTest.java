/*
 * Checks each response parser against sample JSON: the value it extracts, what it returns for
 * empty or null text, and which malformed inputs raise JSONException. One test also sends a parsed
 * response through a Parcel and reads it back.
 */
package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.solrara.bean.Group;
import com.solrara.bean.GoodsStruct;
import com.solrara.bean.PromptBean;
import com.solrara.bean.Topic;
import com.solrara.parser.GoodsListParser;
import com.solrara.parser.GoodsRecommendParser;
import com.solrara.parser.JpushDataParser;
import com.solrara.parser.OriginalJsonParser;
import com.solrara.parser.PromptParser;
import com.solrara.parser.QihuParser;
import com.solrara.parser.Resp;
import com.solrara.parser.TopicListParser;
import com.solrara.parser.VersionParser;
import com.solrara.parser.XiaomiParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The formats the parsers read and how they fail. Robolectric only for android.util.Log and Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void downloadUrlsOfTheTwoMarkets() throws Exception {
        // QihuParser takes down_url from the first element of data and ignores the rest.
        assertEquals("http://dl.example/a.apk",
                QihuParser.parse("{\"data\":[{\"down_url\":\"http://dl.example/a.apk\"},{\"down_url\":\"b\"}]}"));
        // A body without data and a null body both give an empty string.
        assertEquals("", QihuParser.parse("{\"total\":0}"));
        assertEquals("", QihuParser.parse(null));
        // An empty data array has no first element, which surfaces as a JSONException.
        assertThrows(JSONException.class, () -> QihuParser.parse("{\"data\":[]}"));

        assertEquals("http://h.example/a.apk", XiaomiParser.parse("{\"host\":\"http://h.example/\",\"apk\":\"a.apk\"}"));
        // Without apk the result is the host alone.
        assertEquals("http://h.example/", XiaomiParser.parse("{\"host\":\"http://h.example/\"}"));
        assertThrows(JSONException.class, () -> XiaomiParser.parse("<html>"));
    }

    @Test
    public void versionIsSetOnlyFromCurrVersion() throws Exception {
        assertEquals("2.1.0", new VersionParser().parse("{\"curr_version\":\"2.1.0\"}").getVersion());
        // A "version" key is ignored, so the version stays null.
        assertNull(new VersionParser().parse("{\"version\":\"2.1.0\"}").getVersion());
    }

    @Test
    public void promptPairsParseAndBadInputFails() throws Exception {
        // Each inner array is a pair of strings; two pairs give a group of two.
        Group<PromptBean> group = new PromptParser().parse("{\"result\":[[\"dress\",\"120\"],[\"dress red\",\"7\"]]}");

        assertEquals(2, group.size());
        // Empty text gives null instead of an empty group.
        assertNull(new PromptParser().parse(""));
        // An object without a result key throws.
        assertThrows(JSONException.class, () -> new PromptParser().parse("{\"q\":\"dress\"}"));
        // The forms a parser does not override fail.
        assertThrows(JSONException.class, () -> new PromptParser().parse(new JSONObject()));
        assertThrows(JSONException.class, () -> new PromptParser().parseGroupArray(new JSONArray()));
    }

    @Test
    public void pushMessagesKeepOnlyTheirKeys() throws Exception {
        // Only title, url and action are kept, so the extra "x" is dropped and three entries
        // remain.
        HashMap<String, String> notice = JpushDataParser.parse("{\"title\":\"Sale\",\"url\":\"http://m.shop.example/\",\"action\":\"web\",\"x\":1}");
        assertEquals(3, notice.size());
        assertEquals("web", notice.get("action"));
        // The parser in the bean package keeps only title here, turning the number 12 into "12";
        // action is not kept.
        HashMap<String, String> message = com.solrara.bean.JpushDataParser.parse("{\"title\":12,\"action\":\"web\"}");
        assertEquals(1, message.size());
        assertEquals("12", message.get("title"));

        assertNull(JpushDataParser.parse(""));
        assertNull(com.solrara.bean.JpushDataParser.parse(null));
        // Text that is not JSON throws.
        assertThrows(JSONException.class, () -> JpushDataParser.parse("title=Sale"));
    }

    @Test
    public void originalJsonKeepsTheTextAndCrossesAParcel() throws Exception {
        // The parser keeps the raw JSON text as the response's infotext; empty text gives null.
        Resp resp = new OriginalJsonParser().parse("{\"a\":1}");
        assertNull(new OriginalJsonParser().parse(""));

        Parcel parcel = Parcel.obtain();
        resp.writeToParcel(parcel, 0);
        // The read position must go back to the start before the CREATOR reads what was written.
        parcel.setDataPosition(0);
        Resp back = Resp.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // A null infocode survives the round trip as null.
        assertNull(back.getInfocode());
        assertEquals("{\"a\":1}", back.getInfotext());
    }

    @Test
    public void topicsKeepTheirOrderAndMissingFields() throws Exception {
        // A top-level array is required; the objects become topics in the same order.
        List<Topic> topics = TopicListParser.parse("[{\"name\":\"Summer\",\"des\":\"cool\"},{\"id\":\"7\",\"pic_url\":\"http://img.shop.example/pic/c2.png\"}]");

        assertEquals(2, topics.size());
        assertEquals("cool", topics.get(0).getmDes());
        // Fields absent from an object stay null.
        assertNull(topics.get(0).getmPicUrl());
        assertEquals("http://img.shop.example/pic/c2.png", topics.get(1).getmPicUrl());
        // Null text gives an empty list, not null.
        assertTrue(TopicListParser.parse(null).isEmpty());
        // An object instead of an array throws.
        assertThrows(JSONException.class, () -> TopicListParser.parse("{\"name\":\"Summer\"}"));
    }

    @Test
    public void recommendMapHasFlagAndListOnlyWithTopics() throws Exception {
        // show_flag is stored under "isshowflag"; when topics is present, "goodlist" holds a list,
        // which is empty for these topics.
        Map map = GoodsRecommendParser.parse("{\"show_flag\":false,\"topics\":[{\"id\":\"1\"}]}");
        assertEquals(Boolean.FALSE, map.get("isshowflag"));
        assertTrue(((List) map.get("goodlist")).isEmpty());

        // Without topics, "goodlist" is still present but mapped to null.
        Map without = GoodsRecommendParser.parse("{\"show_flag\":true}");
        assertTrue(without.containsKey("goodlist"));
        assertNull(without.get("goodlist"));
        // Empty text yields a map without the key at all.
        assertFalse(GoodsRecommendParser.parse("").containsKey("goodlist"));
        // topics without show_flag throws.
        assertThrows(JSONException.class, () -> GoodsRecommendParser.parse("{\"topics\":[]}"));
    }

    @Test
    public void goodsListWithNullDataLeavesTheListUnset() throws Exception {
        // A null data field leaves the goods list null rather than empty.
        GoodsStruct struct = GoodsListParser.parse("{\"data\":null}");
        assertNull(struct.getmGoodsBeanList());
        assertEquals(1, GoodsListParser.parse("{\"data\":[{\"title\":\"Tee\"}]}").getmGoodsBeanList().size());
    }
}
