// Stand-in for the ad SDK renderer's template source (outside code, not rebuilt): the base a
// template class extends, answering a layout template per ad style type.
package com.lorradex.render;

import com.lorradex.response.AdResponse;

public abstract class TemplateProvider {

    public abstract String buildTemplate(AdResponse adInfo, int adType, int index);

    protected abstract String getTemplate(int type);
}
