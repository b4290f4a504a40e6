package com.nj.baijiayun.module_public.bean;

import java.util.HashMap;

/**
 * A config section, kept as the server sends it.
 */
public class PublicOauthBean extends HashMap<String, Object> {
}
