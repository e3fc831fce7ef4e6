/*
 * Keeps one process-wide table from rule type to URL function and hands out builders that read it
 * when build() runs. So init() must have run before any builder's build() is called. init() fills
 * only the UMS entry.
 */
package com.syvitia.sdk.service.request;

import android.content.Context;

import com.syvitia.sdk.IGGURLHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands out URL builders by rule type; UMS paths are built on the account (CGI) servers.
 */
public class IGGServiceURLBuilderManager {
    private static final IGGServiceURLBuilderManager instance = new IGGServiceURLBuilderManager();

    private interface Rule {
        String url(String path);
    }

    private final Map<IGGRuleType, Rule> rules = new EnumMap<>(IGGRuleType.class);

    public static IGGServiceURLBuilderManager sharedInstance() {
        return instance;
    }

    public void init() {
        rules.put(IGGRuleType.UMS, new Rule() {
            @Override
            public String url(String path) {
                return IGGURLHelper.getCGIURL(path);
            }
        });
    }

    public IGGServiceURLBuilder getServiceURLBuilder(Context context, final IGGRuleType type, String path) {
        // Makes sure there is a leading slash: "login" and "/login" both become "/login".
        final String absolutePath = path.startsWith("/") ? path : "/" + path;
        return new IGGServiceURLBuilder() {
            @Override
            public String build() {
                // The rule is looked up on each build, not when the builder is made. A builder
                // made before init() therefore works once init() has run.
                return rules.get(type).url(absolutePath);
            }
        };
    }
}
