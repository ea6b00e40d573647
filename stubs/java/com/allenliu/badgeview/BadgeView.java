// Stands in for com.allenliu.badgeview's BadgeView (not served): the app only declares a field of
// this type and never creates or calls one.
package com.allenliu.badgeview;

public class BadgeView {
}
