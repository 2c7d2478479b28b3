/*
 * Carries the resurrection label list to the client, encoding it as a collection of strings and
 * rebuilding the record from the decoded list.
 */
package com.sytabex.companionai.menu;

import java.util.List;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ResurrectionMenuPayload(List<String> labels) {

    public static final class_9139<class_9129, ResurrectionMenuPayload> STREAM_CODEC = class_9139.method_56434(
            class_9135.field_48554.method_56433(class_9135.method_56363()), ResurrectionMenuPayload::labels,
            ResurrectionMenuPayload::new
    );
}
