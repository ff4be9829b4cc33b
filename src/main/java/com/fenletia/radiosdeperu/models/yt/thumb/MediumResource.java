package com.fenletia.radiosdeperu.models.yt.thumb;

/**
 * The "medium" thumbnail (320x180).
 */
public class MediumResource extends DefaultResource {
}
