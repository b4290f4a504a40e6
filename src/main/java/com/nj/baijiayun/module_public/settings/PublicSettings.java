package com.nj.baijiayun.module_public.settings;

/**
 * The public module's settings that presenters are given.
 */
public class PublicSettings {
}
