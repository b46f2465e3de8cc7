/*
 * Checks that AdTemplates.buildTemplate picks its layout from the third argument alone, comparing
 * against the class's static layout arrays.
 */
package com.lorradex.template;

import static org.junit.Assert.assertEquals;

import com.lorradex.response.AdResponse;

import org.junit.Test;

public class AdTemplatesTest {

    /** S20: buildTemplate answers the template the style switch maps index to, the default for
     * any other; the ad and adType are ignored. */
    @Test
    public void buildTemplateFollowsIndex() {
        AdTemplates templates = new AdTemplates();
        // A real response with adType 15 gives the same result as nulls would: index 4 maps to
        // rowLayouts[1].
        assertEquals(AdTemplates.rowLayouts[1], templates.buildTemplate(new AdResponse(3000L, 500L), 15, 4));
        // Indexes 3 and 16 take the default layouts[0], 15 maps to cardLayouts[0] and 2 maps to
        // rowLayouts[2].
        assertEquals(AdTemplates.layouts[0], templates.buildTemplate(null, 0, 3));
        assertEquals(AdTemplates.layouts[0], templates.buildTemplate(null, 0, 16));
        assertEquals(AdTemplates.cardLayouts[0], templates.buildTemplate(null, 0, 15));
        assertEquals(AdTemplates.rowLayouts[2], templates.buildTemplate(null, 0, 2));
    }
}
