package unnamed;

/**
 * Marks the fragment component that Hilt_UIModelFragment checks for; UIModelFragment has no
 * injected members.
 */
public interface UIModelComponent {
}
