package com.syrino.android.presenters.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class JsonConverterTest
{
    @Test
    public void storedTokenMapDropsBlankTokensAndBadJson()
    {
        Map<Long, String> tokens = JsonConverter.deserializeAndSanitizeStringMap("{\"7\":\"abc\",\"8\":\"\",\"9\":null}");
        assertEquals(1, tokens.size());
        assertEquals("abc", tokens.get(7L));
        assertEquals(tokens, JsonConverter.deserializeAndSanitizeStringMap(JsonConverter.serializeStringMap(tokens)));
        assertEquals(0, JsonConverter.deserializeAndSanitizeStringMap("{not json").size());
        assertEquals(0, JsonConverter.deserializeFeedData("").size());
    }
}
