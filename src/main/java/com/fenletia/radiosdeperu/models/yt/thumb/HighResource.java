package com.fenletia.radiosdeperu.models.yt.thumb;

/**
 * The "high" thumbnail (480x360).
 */
public class HighResource extends DefaultResource {
}
