package org.lornelia.MIAN.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * PLACEHOLDER of issue 19's CircleFragment (a plaza page), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 19's.
 */
public class CircleFragment extends Fragment {
}
