/*
 * Three plain constants with no fields, compared by identity wherever they are posted.
 */
package com.baijiayun.groupclassui.user;

/**
 * What the user list shows, as posted under EventKey.DisplayUserList.
 */
public enum UserStatus {
    Close, UserList, HandsupList
}
