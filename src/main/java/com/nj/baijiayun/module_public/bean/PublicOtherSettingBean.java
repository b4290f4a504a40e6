package com.nj.baijiayun.module_public.bean;

import java.util.HashMap;

/**
 * A config section, kept as the server sends it.
 */
public class PublicOtherSettingBean extends HashMap<String, Object> {
}
