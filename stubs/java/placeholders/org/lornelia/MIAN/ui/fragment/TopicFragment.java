package org.lornelia.MIAN.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * PLACEHOLDER of issue 19's TopicFragment (a plaza page), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 19's.
 */
public class TopicFragment extends Fragment {
}
