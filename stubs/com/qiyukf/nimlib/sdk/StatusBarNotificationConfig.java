// Stand-in for the online-service chat SDK's status-bar notification settings (defaults only).
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
