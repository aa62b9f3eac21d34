/*
 * Checks that DiskCache stores values in files under its directory, so a second instance on the
 * same directory reads what the first one wrote. It also checks that delete and clear made through
 * that second instance are seen by the first. TemporaryFolder gives each run an empty directory
 * and removes it afterwards.
 */
package com.caltarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caltarix.sdk.cache.DiskCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** What the app keeps at rest: the disk cache of answers. */
public class AtRestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void diskCacheKeepsValuesUnderItsDirAcrossInstances() throws Exception {
        String dir = folder.getRoot() + "/object";
        DiskCache cache = DiskCache.create(0.05f, dir);
        HashMap<String, Long> times = new HashMap<>();
        times.put("7", 1700000000L);
        cache.put("invitation_friend", times);
        cache.putList("game_world_chat_list", Arrays.asList("a", "b"));
        // A list holding a plain Object is expected to be left unstored without the put throwing,
        // as the later contains check shows.
        cache.put("broken", new ArrayList<Object>(Arrays.asList(new Object())));

        DiskCache again = DiskCache.create(0.05f, dir);
        assertTrue(again.contains("invitation_friend"));
        HashMap<String, Long> read = again.get("invitation_friend", null);
        assertEquals(times, read);
        List<String> list = again.getList("game_world_chat_list", null);
        assertEquals(Arrays.asList("a", "b"), list);
        assertFalse(again.contains("broken"));
        // A missing key gives back the default passed in.
        assertEquals("none", again.get("missing", "none"));

        again.delete("invitation_friend");
        assertFalse(cache.contains("invitation_friend"));
        again.clear();
        assertNull(cache.getList("game_world_chat_list", null));
    }
}
