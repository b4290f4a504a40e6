// Stand-in for the update plugin's Update model (the plugin is not served here).
package org.lzh.framework.updatepluginlib.model;

public class Update {
}
