// Stand-in for the unpublished FFmpeg wrapper's editor listener (package VideoHandle) under its
// obfuscated name c_2: onSuccess(), a(progress) = onProgress (0..1), a() = onFailure.
package VideoHandle;

public interface c_2 {
    void onSuccess();

    void a(float progress);

    void a();
}
