/*
 * Checks GeoRegion.contains on a non-convex polygon read from JSON: an L of six vertices that
 * fills a 4-by-4 square except the quarter running from 2 to 4 on both axes.
 */
package app.sdk.geo.core.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.geo.core.geometry.GeoPoint;

@RunWith(RobolectricTestRunner.class)
public class GeoRegionTest {

    @Test
    public void aPointInTheNotchOfAnLShapedRegionIsOutside() throws Exception {
        GeoRegion region = new GeoRegion.Builder().fromJson(new JSONObject(
                "{\"name\": \"L\", \"polygon\": [[0, 0], [4, 0], [4, 2], [2, 2], [2, 4], [0, 4]]}"));

        assertTrue(region.contains(new GeoPoint(1, 3)));
        assertTrue(region.contains(new GeoPoint(3, 1)));
        // (3,3) lies inside the bounding box but in the missing quarter, so only a true polygon
        // test rejects it.
        assertFalse(region.contains(new GeoPoint(3, 3)));
        // (-1,1) lies outside the shape's whole extent on one axis.
        assertFalse(region.contains(new GeoPoint(-1, 1)));
    }
}
