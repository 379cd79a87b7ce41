// Stand-in for the Flutter engine's Dart executor: the messenger method channels are opened on.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
}
