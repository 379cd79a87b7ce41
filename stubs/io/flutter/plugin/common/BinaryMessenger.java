// Stand-in for Flutter's BinaryMessenger: the carrier a MethodChannel is opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
