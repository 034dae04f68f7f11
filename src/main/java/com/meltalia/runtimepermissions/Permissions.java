/*
 * Three possible states of a permission lookup, visible only inside this package.
 */
package com.meltalia.runtimepermissions;

/**
 * 描述：用于运行时权限确定权限管理内的状态
 */
enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
